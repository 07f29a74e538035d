/*
 * Groups a battery's status, charge and charging state.
 */
package com.privario.nucleussmart.controls.model

import com.privario.spapi.`val`.ChargingStatusChargingStateVal
import com.privario.spapi.`val`.StatusBatteryChargeVal
import com.privario.spapi.`val`.StatusBatteryVal

data class BatteryLevelState(
    val batteryState: StatusBatteryVal.Enum,
    val batteryCharge: StatusBatteryChargeVal,
    val batteryChargingState: ChargingStatusChargingStateVal.Enum
) {

    /**
     * True only for the non-recoverable charging error state; any other charging state gives
     * false.
     */
    val isChargingError =
        batteryChargingState == ChargingStatusChargingStateVal.Enum.NON_RECOVERABLE_CHARGING_ERROR
}
