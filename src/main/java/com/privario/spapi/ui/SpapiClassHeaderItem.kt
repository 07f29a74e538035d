package com.privario.spapi.ui

/**
 * Class header row carrying an id, which the row shows in hex.
 */
data class SpapiClassHeaderItem(
    val entityId: Int,
    override val entityName: String
) : SpapiHeaderItem(entityName)
