/*
 * Holds the simulated battery state and serves it to attribute reads by SPAPI entity id. Six of
 * the properties delegate to NotifiableSpapiValue, each tied to its attribute's entity id, while
 * batteryType is a plain field. findAttributeRead maps each battery attribute id to a property
 * reference, so the caller reads the current value when it invokes the reference, and any other id
 * goes to the base class. The companion object supplies the starting value of every property.
 */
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
import com.privario.spapi.attr.StatusBatteryAttr
import com.privario.spapi.attr.StatusBatteryChargeAttr
import com.privario.spapi.attr.StatusBatteryChargingStatusAttr
import com.privario.spapi.attr.StatusBatteryHealthStatusAttr
import com.privario.spapi.attr.StatusBatteryTimeRemainingAttr
import com.privario.spapi.attr.StatusBatteryTypeAttr
import com.privario.spapi.attr.StatusBatteryVoltageAttr

class SimulatedBatteryModel(spapiCore: SimulatedSpapiCore) : BaseSimulatedModel(spapiCore) {

    /**
     * Plain property with no notification, so changing it never emits a notified value; it is
     * still readable as StatusBatteryTypeAttr.
     */
    var batteryType: StatusBatteryTypeVal = DEFAULT_BATTERY_TYPE
    /**
     * Each delegate gets its starting default, the entity id of the attribute it backs, and false,
     * and every assignment to these properties passes through the delegate.
     */
    var batteryStatus: StatusBatteryVal by NotifiableSpapiValue(DEFAULT_BATTERY_STATUS, StatusBatteryAttr.ENTITY_ID, false)
    var batteryChargeStatus: StatusBatteryChargeVal by NotifiableSpapiValue(DEFAULT_BATTERY_CHARGE, StatusBatteryChargeAttr.ENTITY_ID, false)
    var batteryChargingStatus: ChargingStatusVal by NotifiableSpapiValue(DEFAULT_CHARGING_STATUS, StatusBatteryChargingStatusAttr.ENTITY_ID, false)
    var batteryHealthStatus: BatteryHealthStatusVal by NotifiableSpapiValue(DEFAULT_BATTERY_HEALTH_STATUS, StatusBatteryHealthStatusAttr.ENTITY_ID, false)
    var batteryTimeRemaining: StatusBatteryTimeRemainingVal by NotifiableSpapiValue(DEFAULT_BATTERY_TIME_REMAINING, StatusBatteryTimeRemainingAttr.ENTITY_ID, false)
    var batteryVoltage: StatusBatteryVoltageVal by NotifiableSpapiValue(DEFAULT_BATTERY_VOLTAGE, StatusBatteryVoltageAttr.ENTITY_ID, false)

    /**
     * Returns a bound property reference, not a snapshot, so a reader taken earlier sees later
     * assignments: after batteryVoltage is set to a new value, invoking the reader returns that
     * new value.
     */
    override fun findAttributeRead(spapiId: Int): (() -> Any)? = when (spapiId) {
        StatusBatteryTypeAttr.ENTITY_ID -> ::batteryType
        StatusBatteryAttr.ENTITY_ID -> ::batteryStatus
        StatusBatteryChargeAttr.ENTITY_ID -> ::batteryChargeStatus
        StatusBatteryChargingStatusAttr.ENTITY_ID -> ::batteryChargingStatus
        StatusBatteryHealthStatusAttr.ENTITY_ID -> ::batteryHealthStatus
        StatusBatteryTimeRemainingAttr.ENTITY_ID -> ::batteryTimeRemaining
        StatusBatteryVoltageAttr.ENTITY_ID -> ::batteryVoltage
        else -> super.findAttributeRead(spapiId)
    }

    /**
     * These are single shared objects, so every SimulatedBatteryModel starts out pointing at the
     * same instances, and changing a nested field of one in place, rather than assigning a new
     * value, would show in the others.
     */
    companion object {
        val DEFAULT_BATTERY_TYPE = StatusBatteryTypeVal(StatusBatteryTypeVal.Enum.LI_ION_LARGE)
        val DEFAULT_BATTERY_STATUS = StatusBatteryVal(StatusBatteryVal.Enum.ALMOST_FULL)
        val DEFAULT_BATTERY_CHARGE = StatusBatteryChargeVal(50L)

        /**
         * The composite values are built with apply so that both sub-fields are set before the
         * default is first used.
         */
        val DEFAULT_CHARGING_STATUS = ChargingStatusVal().apply {
            chargingState = ChargingStatusChargingStateVal(ChargingStatusChargingStateVal.Enum.CHARGER_NOT_CONNECTED)
            chargingErrors = ChargingStatusChargingErrorsVal(ChargingStatusChargingErrorsVal.Enum.NO_ERROR)
        }

        val DEFAULT_BATTERY_HEALTH_STATUS = BatteryHealthStatusVal().apply {
            percentage = BatteryHealthStatusPercentageVal(100L)
            rating = BatteryHealthStatusRatingVal(BatteryHealthStatusRatingVal.Enum.GOOD)
        }

        val DEFAULT_BATTERY_TIME_REMAINING = StatusBatteryTimeRemainingVal(120)

        val DEFAULT_BATTERY_VOLTAGE = StatusBatteryVoltageVal(30)
    }
}
