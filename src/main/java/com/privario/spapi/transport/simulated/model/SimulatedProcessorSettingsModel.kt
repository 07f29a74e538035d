package com.privario.spapi.transport.simulated.model

import com.privario.spapi.`val`.ProcessorBeepsVal
import com.privario.spapi.`val`.ProcessorButtonsVal
import com.privario.spapi.`val`.ProcessorLightsVal
import com.privario.spapi.`val`.ProcessorSettingsUuidVal
import com.privario.spapi.`val`.ProcessorSettingsUuidValArray
import com.privario.spapi.`val`.combined.CombinedProcessorSettingsVal
import java.io.ByteArrayInputStream

class SimulatedProcessorSettingsModel(
        spapiCore: SimulatedSpapiCore,
        bluetoothDeviceName: String,
        telecoilAllowed: Boolean = true,
        volumeAllowed: Boolean = true,
        sensitivityAllowed: Boolean = true,
        wirelessAccessory: Boolean = true) : BaseSimulatedModel(spapiCore) {

    /**
     * The fitted settings; resetToFitted copies their beeps, buttons and lights back to the live
     * values.
     */
    var processorSettings: CombinedProcessorSettingsVal = createProcessorSettingsVal(bluetoothDeviceName, telecoilAllowed, volumeAllowed, sensitivityAllowed, wirelessAccessory)

    /**
     * Starts with the fitted settings stored under their own identifier. Reassigning
     * processorSettings later does not update this map.
     */
    var processorSettingsByUuid: Map<ProcessorSettingsUuidVal, CombinedProcessorSettingsVal> = mutableMapOf(processorSettings.uniqueIdentifier to processorSettings)

    var processorBeeps by NotifiableSpapiValue(ProcessorBeepsVal(ProcessorBeepsVal.Enum.ENABLED), 37437)
    var processorButtons by NotifiableSpapiValue(ProcessorButtonsVal(ProcessorButtonsVal.Enum.UNLOCKED), 60932)
    var processorLights by NotifiableSpapiValue(ProcessorLightsVal(ProcessorLightsVal.Enum.ADULT), 28822)

    /**
     * Throws a NullPointerException if the fitted settings lack beeps, buttons or lights.
     */
    override fun resetToFitted() {
        processorBeeps = processorSettings.processorBeeps!!
        processorButtons = processorSettings.processorButtons!!
        processorLights = processorSettings.processorLights!!
    }

    override fun findOperation(spapiId: Int): ((ByteArrayInputStream) -> ByteArray)? {
        return when (spapiId) {
            // 52242 and 52256 both list the stored identifiers; their fetch partners pass 1 and 2
            // to fetchAsByteArray respectively.
            52242 -> { { ProcessorSettingsUuidValArray(processorSettingsByUuid.keys.toList()).asByteArray() } }
            52243 -> { { valueStream ->
                val uuid = ProcessorSettingsUuidVal.fromByteArray(valueStream)
                processorSettingsByUuid.fetchAsByteArray(1, uuid)
            } }
            52256 -> { { ProcessorSettingsUuidValArray(processorSettingsByUuid.keys.toList()).asByteArray() } }
            52257 -> { { valueStream ->
                val uuid = ProcessorSettingsUuidVal.fromByteArray(valueStream)
                processorSettingsByUuid.fetchAsByteArray(2, uuid)
            } }
            else -> super.findOperation(spapiId)
        }
    }
}
