/*
 * Builds a default CombinedImplantVal for the simulator. It fills a version-3 implant record with
 * a new random UUID, a fixed model, ID checking enabled, the given locus, a resistor id derived
 * from `id`, 24 unflagged electrodes and a device number. The record goes in the third constructor
 * slot of the combined value.
 */
@file:JvmName("SimulatedImplantModelKt")

package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.ElectrodeFlaggingStateElectrodeNumberVal
import com.privario.spapi.`val`.ElectrodeFlaggingStateStatusVal
import com.privario.spapi.`val`.ElectrodeFlaggingStateVal
import com.privario.spapi.`val`.ElectrodeFlaggingStateValArray
import com.privario.spapi.`val`.ImplantIdCheckEnabledVal
import com.privario.spapi.`val`.ImplantModelVal
import com.privario.spapi.`val`.ImplantResistorId3IdVal
import com.privario.spapi.`val`.ImplantResistorId3TypeVal
import com.privario.spapi.`val`.ImplantResistorId3Val
import com.privario.spapi.`val`.ImplantUuidVal
import com.privario.spapi.`val`.ImplantVersion3ClazzVal
import com.privario.spapi.`val`.LocusVal
import com.privario.spapi.`val`.combined.CombinedImplantVal
import java.util.UUID

fun createImplantVal(
    id: Int = 123456,
    locus: LocusVal = LocusVal(LocusVal.Enum.LEFT)
): CombinedImplantVal {

    val version2 = ImplantVersion3ClazzVal()

    // A random UUID is drawn on every call, so two created implants never share a map key in the
    // implant model.
    version2.uniqueIdentifier = ImplantUuidVal(UUID.randomUUID())
    version2.model = ImplantModelVal.Enum.FREEDOM_STRAIGHT.value()
    version2.locus = locus
    version2.idCheckEnabled = ImplantIdCheckEnabledVal.Enum.ENABLED.value()
    version2.resistorId = ImplantResistorId3Val().also { resistorId ->
        resistorId.type = when (id.toString().length) {
            1, 2, 3, 4 -> ImplantResistorId3TypeVal(ImplantResistorId3TypeVal.Enum.FOUR_DIGIT_ID)
            5, 6       -> ImplantResistorId3TypeVal(ImplantResistorId3TypeVal.Enum.SIX_DIGIT_ID)
            7          -> ImplantResistorId3TypeVal(ImplantResistorId3TypeVal.Enum.SEVEN_DIGIT_ID)
            else       -> ImplantResistorId3TypeVal(ImplantResistorId3TypeVal.Enum.NO_ID)
        }
        resistorId.id = ImplantResistorId3IdVal(id.toLong())
    }
    // Electrodes are numbered 1 through 24 inclusive, and each starts unflagged.
    val flaggedElectrodes = (1..24).map { i ->
        ElectrodeFlaggingStateVal().also { state ->
            state.electrodeNumber = ElectrodeFlaggingStateElectrodeNumberVal(i.toLong())
            state.status = ElectrodeFlaggingStateStatusVal(ElectrodeFlaggingStateStatusVal.Enum.UNFLAGGED)
        }
    }
    version2.flaggingState = ElectrodeFlaggingStateValArray(ArrayList(flaggedElectrodes))
    version2.deviceNumber = createDeviceNumberVal()

    return CombinedImplantVal(null, null, version2)     // TODO: other objects
}
