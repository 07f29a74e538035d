package com.privario.spapi.ui

/**
 * Base for clickable, error-carrying catalog rows; an empty spapiName hides it.
 */
sealed class SpapiEntityItem(
    open val entityId: Int,
    override val entityName: String,
    open val spapiName: String,
    open val isSupported: Boolean
) : SupportedSpapiItem(entityName), SpapiErrItem
