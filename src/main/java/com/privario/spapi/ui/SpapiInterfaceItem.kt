/*
 * A row for one interface entity, carrying its support flag and an optional selected error.
 */
package com.privario.spapi.ui

data class SpapiInterfaceItem(
    override val entityId: Int,
    override val entityName: String,
    override val spapiName: String,
    override val isSupported: Boolean,
    override val spapiErrId: Int?,
    override val spapiErrName: String?,
) : SpapiEntityItem(
    entityId = entityId,
    entityName = entityName,
    spapiName = spapiName,
    isSupported = isSupported
) {
    /**
     * Returns a copy with the new error id and name and every other field unchanged; passing nulls
     * removes the error.
     */
    override fun copyWith(spapiErrId: Int?, spapiErrName: String?) = copy(
            spapiErrId = spapiErrId,
            spapiErrName = spapiErrName)
}
