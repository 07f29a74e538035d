package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.AcknowledgeableAlarmsVal
import com.privario.spapi.`val`.StatusAlarm2Val
import com.privario.spapi.attr.StatusAcknowledgeableAlarmsAttr
import com.privario.spapi.attr.StatusAlarm1Attr
import com.privario.spapi.attr.StatusAlarm2Attr
import com.privario.spapi.op.StatusClearAcknowledgeableAlarmOp
import java.io.ByteArrayInputStream

/**
 * SPAPI model for the simulator
 *
 * Provides a simplified simulation of SP Alarm attributes.
 */
class SimulatedAlarmModel(spapiCore: SimulatedSpapiCore) : BaseSimulatedModel(spapiCore) {

    /**
     * Current Active Alarms
     */
    var alarms: StatusAlarm2Val = StatusAlarm2Val(0L)
        set(value) {
            val oldValue = field
            field = value
            // Observers are notified only on a real change, so re-assigning an equal value, such
            // as clearing when nothing is set, sends nothing.
            if (oldValue != value) {
                // The same alarm state is notified under both StatusAlarm1Attr and StatusAlarm2Attr, matching the two
                // read ids below that return it.
                notify(NotifiedValue(StatusAlarm1Attr.ENTITY_ID, alarms))
                notify(NotifiedValue(StatusAlarm2Attr.ENTITY_ID, alarms))
            }
        }

    /**
     * Current Acknowledgeable Alarms
     */
    var acknowledgeableAlarms: AcknowledgeableAlarmsVal = AcknowledgeableAlarmsVal(0L)
        set(value) {
            val oldValue = field
            field = value
            if (oldValue != value) {
                notify(NotifiedValue(StatusAcknowledgeableAlarmsAttr.ENTITY_ID, acknowledgeableAlarms))
            }
        }

    /**
     * Clear all active alarms
     */
    fun clearAllAlarms() {
        alarms = StatusAlarm2Val(0L)
    }

    /**
     * Clear all acknowledgeable alarms
     */
    fun clearAllAcknowledgeableAlarms() {
        acknowledgeableAlarms = AcknowledgeableAlarmsVal(0L)
    }

    /**
     * Clear specific alarms from the active alarms
     */
    fun clearGivenAlarms(alarmsToClear: StatusAlarm2Val) {
        // Bits set in alarmsToClear are removed and all others are kept; for example 0b1011 with
        // 0b0010 cleared gives 0b1001.
        alarms = StatusAlarm2Val(alarms.getValueAsLong() and alarmsToClear.getValueAsLong().inv())
    }

    /**
     * Clear specific alarms from the acknowledgeable alarms
     */
    fun clearGivenAcknowledgeableAlarms(alarmsToClear: AcknowledgeableAlarmsVal) {
        acknowledgeableAlarms =
            AcknowledgeableAlarmsVal(acknowledgeableAlarms.getValueAsLong() and alarmsToClear.getValueAsLong().inv())
    }

    /**
     * Set specific alarms to the active alarms
     */
    fun setGivenAlarms(alarmsToSet: StatusAlarm2Val) {
        // Bitwise OR adds the given alarms without dropping any that are already active, so
        // setting an active alarm again changes nothing and notifies nothing.
        alarms = StatusAlarm2Val(alarms.getValueAsLong() or alarmsToSet.getValueAsLong())
    }

    /**
     * Set specific alarms to the acknowledgeable alarms
     */
    fun setGivenAcknowledgeableAlarms(alarmsToSet: AcknowledgeableAlarmsVal) {
        acknowledgeableAlarms =
            AcknowledgeableAlarmsVal(acknowledgeableAlarms.getValueAsLong() or alarmsToSet.getValueAsLong())
    }

    /**
     * Ids not listed fall through to the base model, so a null result means no model handles the
     * id.
     */
    override fun findAttributeRead(spapiId: Int): (() -> Any)? = when (spapiId) {
        StatusAlarm1Attr.ENTITY_ID -> { { alarms } }
        StatusAlarm2Attr.ENTITY_ID -> { { alarms } }
        StatusAcknowledgeableAlarmsAttr.ENTITY_ID -> { { acknowledgeableAlarms } }
        else -> super.findAttributeRead(spapiId)
    }

    override fun findOperationWithoutReturnValue(spapiId: Int): ((ByteArrayInputStream) -> Unit)? {
        return when (spapiId) {
            // The operation payload is decoded as an acknowledgeable-alarm mask; if decoding
            // yields null, !! throws instead of clearing.
            StatusClearAcknowledgeableAlarmOp.ENTITY_ID -> { valueStream -> clearGivenAcknowledgeableAlarms(AcknowledgeableAlarmsVal.fromByteArray(valueStream)!!) }
            else -> super.findOperationWithoutReturnValue(spapiId)
        }
    }
}
