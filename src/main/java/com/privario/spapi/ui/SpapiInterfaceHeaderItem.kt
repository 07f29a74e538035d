/*
 * A header row carrying only a display name, so equality compares just that name.
 */
package com.privario.spapi.ui

data class SpapiInterfaceHeaderItem(
    override val entityName: String,
) : SpapiHeaderItem(entityName = entityName)
