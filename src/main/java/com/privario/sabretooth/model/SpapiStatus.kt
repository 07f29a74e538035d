/*
 * Builds each SPAPI status attribute, plus the alarm-clearing operation, from the one SpapiClient
 * given to the constructor, so callers reach every status read through a single object. The client
 * is not kept as a field; it is only handed to each member during construction, and all members
 * share it.
 */
package com.privario.sabretooth.model

import com.privario.spapi.SpapiClient
import com.privario.spapi.attr.StatusAcknowledgeableAlarmsAttr
import com.privario.spapi.attr.StatusAudioInputsAttr
import com.privario.spapi.attr.StatusBatteryAttr
import com.privario.spapi.attr.StatusBatteryChargeAttr
import com.privario.spapi.attr.StatusBatteryChargingStatusAttr
import com.privario.spapi.attr.StatusBatteryHealthStatusAttr
import com.privario.spapi.attr.StatusBatteryTimeRemainingAttr
import com.privario.spapi.attr.StatusClassifierAttr
import com.privario.spapi.attr.StatusCoilAttr
import com.privario.spapi.attr.StatusCurrentAudioInputActiveAttr
import com.privario.spapi.attr.StatusImplantAlarmsAttr
import com.privario.spapi.op.StatusClearAcknowledgeableAlarmOp
import com.privario.spapi.`val`.combined.CombinedStatusAlarmAttr

class SpapiStatus(
    client: SpapiClient
) {

    val classifier = StatusClassifierAttr(client)
    /**
     * Uses the combined alarm attribute type rather than a single Status attribute.
     */
    val alarm = CombinedStatusAlarmAttr(client)
    val acknowledgeableAlarms = StatusAcknowledgeableAlarmsAttr(client)
    val implantAlarms = StatusImplantAlarmsAttr(client)
    /**
     * An operation, not an attribute: invoking it clears acknowledgeable alarms instead of reading
     * status.
     */
    val clearAcknowledgeableAlarms = StatusClearAcknowledgeableAlarmOp(client)
    val battery = StatusBatteryAttr(client)
    val batteryHealth = StatusBatteryHealthStatusAttr(client)
    val audioInputs = StatusAudioInputsAttr(client)
    val audioInputState = StatusCurrentAudioInputActiveAttr(client)
    val batteryChargingStatus = StatusBatteryChargingStatusAttr(client)
    val batteryCharge = StatusBatteryChargeAttr(client)
    val batteryTimeRemaining = StatusBatteryTimeRemainingAttr(client)
    val coil = StatusCoilAttr(client)
}
