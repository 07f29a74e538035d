/*
 * Simulates the coil status and keeps the alarm model's coil flags in step with it. Every
 * assignment to coilStatus copies the current alarms, sets isCoilUncoupled and isCoilCableFault
 * from the new coupling, stores the copy back and then notifies StatusCoilAttr, but only if the
 * value changed. Setting coilCoupling builds a new status that keeps the coil type, so it runs
 * through the same setter.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.StatusAlarm2Val
import com.privario.spapi.`val`.StatusCoilCoilCouplingVal
import com.privario.spapi.`val`.StatusCoilCoilTypeVal
import com.privario.spapi.`val`.StatusCoilVal
import com.privario.spapi.attr.StatusCoilAttr

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class SimulatedCoilModel(spapiCore: SimulatedSpapiCore) : BaseSimulatedModel(spapiCore) {

    var coilStatus: StatusCoilVal = StatusCoilVal().apply {
        coilCoupling = StatusCoilCoilCouplingVal(StatusCoilCoilCouplingVal.Enum.CONNECTED_AND_COUPLED)
        coilType = StatusCoilCoilTypeVal(StatusCoilCoilTypeVal.Enum.CP1000)
    }
        set(value) {
            // The old value is captured before the overwrite so that the change check at the end
            // can compare old against new.
            val previous = field
            field = value

            // keep the coil alarms on the alarm model in sync with the coil coupling
            val outputStream = ByteArrayOutputStream()
            // The round trip through bytes yields a separate alarms object, which is edited and
            // then assigned back rather than changing the instance the alarm model holds.
            spapiCore.alarmModel.alarms.toByteArray(outputStream)
            val updatedAlarms = StatusAlarm2Val.fromByteArray(ByteArrayInputStream(outputStream.toByteArray()))!!
            // This reads the coupling that was just stored, which must be non-null. A coupling
            // outside these three cases leaves both flags as they were.
            when {
                coilCoupling!!.`is`(StatusCoilCoilCouplingVal.Enum.CONNECTED_AND_COUPLED) -> {
                    updatedAlarms.isCoilUncoupled = false
                    updatedAlarms.isCoilCableFault = false
                }
                coilCoupling!!.`is`(StatusCoilCoilCouplingVal.Enum.UNCOUPLED) -> {
                    updatedAlarms.isCoilUncoupled = true
                    updatedAlarms.isCoilCableFault = false
                }
                coilCoupling!!.`is`(StatusCoilCoilCouplingVal.Enum.DISCONNECTED) -> {
                    updatedAlarms.isCoilUncoupled = false
                    updatedAlarms.isCoilCableFault = true
                }
            }
            // The alarms are written back even when the coil value itself is unchanged.
            spapiCore.alarmModel.alarms = updatedAlarms

            if (value != previous) {
                // only notify if the value changed
                notify(NotifiedValue(StatusCoilAttr.ENTITY_ID, field))
            }
        }

    /**
     * Inside apply, coilStatus.coilType still reads the old status, because the assignment happens
     * only after apply returns.
     */
    var coilCoupling: StatusCoilCoilCouplingVal?
        get() = coilStatus.coilCoupling
        set(value) {
            coilStatus = StatusCoilVal().apply {
                coilCoupling = value
                coilType = coilStatus.coilType
            }
        }

    override fun findAttributeRead(spapiId: Int): (() -> Any)? = when (spapiId) {
        StatusCoilAttr.ENTITY_ID -> ::coilStatus
        else -> super.findAttributeRead(spapiId)
    }
}
