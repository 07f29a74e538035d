package com.privario.nucleussmart.controls.model

import com.privario.nucleussmart.controls.ui.view.status.BatteryDrawable
import com.privario.sabretooth.util.Fraction
import com.privario.spapi.`val`.StatusBatteryVal

/**
 * Shown as an empty battery with the temperature flag set, without a percentage label or low
 * styling.
 */
val CHARGING_ERROR_BATTERY_DRAWABLE_STATE = BatteryDrawable.State(
        percentage = 0.0f,
        unknownMode = false,
        charging = false,
        temperature = true,
        error = false,
        percentageLabel = false,
        lowMode = false,
        emptyMode = true
)

/**
 * Same empty battery as the error state, but with the charging flag set instead of temperature.
 */
val CHARGING_PAUSED_BATTERY_DRAWABLE_STATE = BatteryDrawable.State(
        percentage = 0.0f,
        unknownMode = false,
        charging = true,
        temperature = false,
        error = false,
        percentageLabel = false,
        lowMode = false,
        emptyMode = true
)

val UNKNOWN_BATTERY_DRAWABLE_STATE = BatteryDrawable.State(
        percentage = 0.0f,
        unknownMode = true,
        charging = false,
        temperature = false,
        error = false,
        percentageLabel = false,
        lowMode = false,
        emptyMode = false
)

/**
 * UNKNOWN hides the percentage label. FLAT sets both lowMode and emptyMode, while LOW sets only
 * lowMode. Charging, temperature and error are always false here.
 */
val StatusBatteryVal.Enum.batteryDrawableState: BatteryDrawable.State
    get() = BatteryDrawable.State(
            percentage = percentage,
            unknownMode = this == StatusBatteryVal.Enum.UNKNOWN,
            charging = false,
            temperature = false,
            error = false,
            percentageLabel = this != StatusBatteryVal.Enum.UNKNOWN,
            lowMode = this == StatusBatteryVal.Enum.LOW || this == StatusBatteryVal.Enum.FLAT,
            emptyMode = this == StatusBatteryVal.Enum.FLAT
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
