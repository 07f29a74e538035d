/*
 * Simulates processor settings: one combined settings value is built from the constructor flags
 * and stored in a map keyed by its unique identifier. List operations enumerate that map, and read
 * operations look entries up by a decoded identifier. Beeps, buttons and lights are live control
 * values kept apart through NotifiableSpapiValue, each tied to its control attribute.
 * resetToFitted copies the fitted values from processorSettings back into them.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.ProcessorBeepsVal
import com.privario.spapi.`val`.ProcessorButtonsVal
import com.privario.spapi.`val`.ProcessorLightsVal
import com.privario.spapi.`val`.ProcessorSettingsUuidVal
import com.privario.spapi.`val`.ProcessorSettingsUuidValArray
import com.privario.spapi.`val`.combined.CombinedProcessorSettingsVal
import com.privario.spapi.attr.ControlProcessorBeepsAttr
import com.privario.spapi.attr.ControlProcessorButtonsAttr
import com.privario.spapi.attr.ControlProcessorLightsAttr
import com.privario.spapi.op.ProcessorSettingsVersion1ListOp
import com.privario.spapi.op.ProcessorSettingsVersion1ReadOp
import com.privario.spapi.op.ProcessorSettingsVersion2ListOp
import com.privario.spapi.op.ProcessorSettingsVersion2ReadOp
import java.io.ByteArrayInputStream

class SimulatedProcessorSettingsModel(
        spapiCore: SimulatedSpapiCore,
        bluetoothDeviceName: String,
        telecoilAllowed: Boolean = true,
        volumeAllowed: Boolean = true,
        sensitivityAllowed: Boolean = true,
        wirelessAccessory: Boolean = true) : BaseSimulatedModel(spapiCore) {

    var processorSettings: CombinedProcessorSettingsVal = createProcessorSettingsVal(bluetoothDeviceName, telecoilAllowed, volumeAllowed, sensitivityAllowed, wirelessAccessory)

    /**
     * Seeded once from the initial processorSettings; later assignments to processorSettings do
     * not update this map, so list and read operations keep serving whatever the map holds. Keys
     * come out in insertion order, since mutableMapOf keeps it.
     */
    var processorSettingsByUuid: Map<ProcessorSettingsUuidVal, CombinedProcessorSettingsVal> = mutableMapOf(processorSettings.uniqueIdentifier to processorSettings)

    var processorBeeps by NotifiableSpapiValue(ProcessorBeepsVal(ProcessorBeepsVal.Enum.ENABLED), ControlProcessorBeepsAttr.ENTITY_ID)
    var processorButtons by NotifiableSpapiValue(ProcessorButtonsVal(ProcessorButtonsVal.Enum.UNLOCKED), ControlProcessorButtonsAttr.ENTITY_ID)
    var processorLights by NotifiableSpapiValue(ProcessorLightsVal(ProcessorLightsVal.Enum.ADULT), ControlProcessorLightsAttr.ENTITY_ID)

    override fun resetToFitted() {
        // The !! calls throw NullPointerException if the fitted settings lack any of these three
        // values, and the values assigned before the failing one stay reset.
        processorBeeps = processorSettings.processorBeeps!!
        processorButtons = processorSettings.processorButtons!!
        processorLights = processorSettings.processorLights!!
    }

    override fun findOperation(spapiId: Int): ((ByteArrayInputStream) -> ByteArray)? {
        return when (spapiId) {
            // ProcessorSettingsVersion1ListOp and ProcessorSettingsVersion2ListOp both list the stored identifiers; their fetch partners pass 1 and 2
            // to fetchAsByteArray respectively.
            ProcessorSettingsVersion1ListOp.ENTITY_ID -> { { ProcessorSettingsUuidValArray(processorSettingsByUuid.keys.toList()).asByteArray() } }
            ProcessorSettingsVersion1ReadOp.ENTITY_ID -> { { valueStream ->
                val uuid = ProcessorSettingsUuidVal.fromByteArray(valueStream)
                processorSettingsByUuid.fetchAsByteArray(1, uuid)
            } }
            ProcessorSettingsVersion2ListOp.ENTITY_ID -> { { ProcessorSettingsUuidValArray(processorSettingsByUuid.keys.toList()).asByteArray() } }
            ProcessorSettingsVersion2ReadOp.ENTITY_ID -> { { valueStream ->
                val uuid = ProcessorSettingsUuidVal.fromByteArray(valueStream)
                processorSettingsByUuid.fetchAsByteArray(2, uuid)
            } }
            else -> super.findOperation(spapiId)
        }
    }
}
