package com.privario.spapi.ui

/**
 * Entity row for a class, passing an empty function name so the row hides that field; copyWith
 * replaces only the error id and name.
 */
data class SpapiClassItem(
    override val entityId: Int,
    override val entityName: String,
    override val isSupported: Boolean,
    override val spapiErrId: Int?,
    override val spapiErrName: String?
) : SpapiEntityItem(entityId, entityName, "", isSupported) {
    override fun copyWith(spapiErrId: Int?, spapiErrName: String?) =
        copy(spapiErrId = spapiErrId, spapiErrName = spapiErrName)
}
