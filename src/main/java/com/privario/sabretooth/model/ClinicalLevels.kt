/*
 * Immutable bundle of four levels, a comfort master volume and allowed adjustments, with
 * data-class equality and copy.
 */
package com.privario.sabretooth.model

import com.privario.spapi.`val`.MapAllowedAdjustments2Val

data class ClinicalLevels(
    val volume: Int,
    val sensitivity: Int,
    val bass: Int,
    val treble: Int,
    val comfortMasterVolume: Int,
    val allowedAdjustments: MapAllowedAdjustments2Val
)
