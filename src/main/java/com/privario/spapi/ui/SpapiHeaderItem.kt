/*
 * Sealed base for header rows; it only forwards the name to SupportedSpapiItem.
 */
package com.privario.spapi.ui

sealed class SpapiHeaderItem(
    override val entityName: String
) : SupportedSpapiItem(entityName)
