package com.privario.spapi.ui

/**
 * Error fields a row carries; copyWith returns a row with both replaced.
 */
sealed interface SpapiErrItem {
    val spapiErrId: Int?
    val spapiErrName: String?
    fun copyWith(spapiErrId: Int?, spapiErrName: String?): SpapiErrItem
}
