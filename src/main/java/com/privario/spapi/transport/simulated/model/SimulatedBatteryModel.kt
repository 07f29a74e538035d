package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.BatteryHealthStatusPercentageVal
import com.privario.spapi.`val`.BatteryHealthStatusRatingVal
import com.privario.spapi.`val`.BatteryHealthStatusVal
import com.privario.spapi.`val`.ChargingStatusChargingErrorsVal
import com.privario.spapi.`val`.ChargingStatusChargingStateVal
import com.privario.spapi.`val`.ChargingStatusVal
import com.privario.spapi.`val`.StatusBatteryChargeVal
import com.privario.spapi.`val`.StatusBatteryTimeRemainingVal
import com.privario.spapi.`val`.StatusBatteryTypeVal
import com.privario.spapi.`val`.StatusBatteryVal
import com.privario.spapi.`val`.StatusBatteryVoltageVal

/**
 * Simulated battery attributes, each readable by its SPAPI id through findAttributeRead.
 */
class SimulatedBatteryModel(spapiCore: SimulatedSpapiCore) : BaseSimulatedModel(spapiCore) {

    /**
     * Plain property with no notification, so changing it never emits a notified value; it is
     * still readable as id 2730.
     */
    var batteryType: StatusBatteryTypeVal = DEFAULT_BATTERY_TYPE
    /**
     * The number passed to NotifiableSpapiValue is the same id findAttributeRead maps to this
     * property; keep the two in step when changing either.
     */
    var batteryStatus: StatusBatteryVal by NotifiableSpapiValue(DEFAULT_BATTERY_STATUS, 33480, false)
    var batteryChargeStatus: StatusBatteryChargeVal by NotifiableSpapiValue(DEFAULT_BATTERY_CHARGE, 19179, false)
    var batteryChargingStatus: ChargingStatusVal by NotifiableSpapiValue(DEFAULT_CHARGING_STATUS, 48253, false)
    var batteryHealthStatus: BatteryHealthStatusVal by NotifiableSpapiValue(DEFAULT_BATTERY_HEALTH_STATUS, 60561, false)
    var batteryTimeRemaining: StatusBatteryTimeRemainingVal by NotifiableSpapiValue(DEFAULT_BATTERY_TIME_REMAINING, 48018, false)
    var batteryVoltage: StatusBatteryVoltageVal by NotifiableSpapiValue(DEFAULT_BATTERY_VOLTAGE, 41051, false)

    /**
     * Returns a getter for ids this model owns and defers every other id to the base model, so
     * unknown ids fall through rather than failing here.
     */
    override fun findAttributeRead(spapiId: Int): (() -> Any)? = when (spapiId) {
        2730 -> ::batteryType
        33480 -> ::batteryStatus
        19179 -> ::batteryChargeStatus
        48253 -> ::batteryChargingStatus
        60561 -> ::batteryHealthStatus
        48018 -> ::batteryTimeRemaining
        41051 -> ::batteryVoltage
        else -> super.findAttributeRead(spapiId)
    }

    companion object {
        val DEFAULT_BATTERY_TYPE = StatusBatteryTypeVal(StatusBatteryTypeVal.Enum.LI_ION_LARGE)
        val DEFAULT_BATTERY_STATUS = StatusBatteryVal(StatusBatteryVal.Enum.ALMOST_FULL)
        val DEFAULT_BATTERY_CHARGE = StatusBatteryChargeVal(50L)

        /**
         * Built with apply on a shared companion instance; every model starts from this same
         * object.
         */
        val DEFAULT_CHARGING_STATUS = ChargingStatusVal().apply {
            chargingState = ChargingStatusChargingStateVal(ChargingStatusChargingStateVal.Enum.CHARGER_NOT_CONNECTED)
            chargingErrors = ChargingStatusChargingErrorsVal(ChargingStatusChargingErrorsVal.Enum.NO_ERROR)
        }

        val DEFAULT_BATTERY_HEALTH_STATUS = BatteryHealthStatusVal().apply {
            percentage = BatteryHealthStatusPercentageVal(100L)
            rating = BatteryHealthStatusRatingVal(BatteryHealthStatusRatingVal.Enum.GOOD)
        }

        /**
         * Defaults describe a half-charged, uncharged, healthy battery with the charger not
         * connected.
         */
        val DEFAULT_BATTERY_TIME_REMAINING = StatusBatteryTimeRemainingVal(120)

        val DEFAULT_BATTERY_VOLTAGE = StatusBatteryVoltageVal(30)
    }
}
