package com.privario.sabretooth.model

import com.privario.spapi.`val`.StatusBatteryVal

/**
 * A BatteryLevel represents an SP battery level.
 */
sealed class BatteryLevel {

    /**
     * The battery level as a percentage.
     */
    data class AsPercentage(val percent: Short) : BatteryLevel()

    /**
     * The battery level as one of the pre-defined states.
     */
    data class AsState(val state: StatusBatteryVal.Enum) : BatteryLevel()
}
