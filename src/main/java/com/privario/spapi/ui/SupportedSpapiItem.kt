/*
 * Base type of the list entries, each exposing an entity name.
 */
package com.privario.spapi.ui

sealed class SupportedSpapiItem(open val entityName: String)
