package com.privario.nucleussmart.controls.model

import com.privario.nucleussmart.controls.ui.view.status.BatteryDrawable
import com.privario.sabretooth.util.Fraction
import com.privario.spapi.`val`.StatusBatteryVal

/**
 * Shown as an empty battery with the exclamation mark (temperature or charging error).
 */
val CHARGING_ERROR_BATTERY_DRAWABLE_STATE = BatteryDrawable.State(
        percentage = 0.0f,
        exclamationMark = true,
        levelLow = true
)

/**
 * Same empty battery as the error state, but with the pause mark instead of the exclamation mark.
 */
val CHARGING_PAUSED_BATTERY_DRAWABLE_STATE = BatteryDrawable.State(
        percentage = 0.0f,
        pauseMark = true,
        levelLow = true
)

val UNKNOWN_BATTERY_DRAWABLE_STATE = BatteryDrawable.State(
        percentage = 0.0f,
        questionMark = true
)

/**
 * UNKNOWN shows the question mark. FLAT sets both the low frame and the low (hidden) level, while
 * LOW sets only the low frame.
 */
val StatusBatteryVal.Enum.batteryDrawableState: BatteryDrawable.State
    get() = BatteryDrawable.State(
            percentage = percentage,
            questionMark = this == StatusBatteryVal.Enum.UNKNOWN,
            frameLow = this == StatusBatteryVal.Enum.LOW || this == StatusBatteryVal.Enum.FLAT,
            levelLow = this == StatusBatteryVal.Enum.FLAT
    )

/**
 * Maps a level to a fill fraction, for example ALMOST_LOW gives 0.5. FLAT, UNKNOWN and any other
 * value give 0.0.
 */
@get:Fraction
val StatusBatteryVal.Enum.percentage: Float
    get() = when (this) {
        StatusBatteryVal.Enum.LOW -> 0.25f
        StatusBatteryVal.Enum.ALMOST_LOW -> 0.5f
        StatusBatteryVal.Enum.ALMOST_FULL -> 0.75f
        StatusBatteryVal.Enum.FULL -> 1.0f
        else -> 0.0f
    }
