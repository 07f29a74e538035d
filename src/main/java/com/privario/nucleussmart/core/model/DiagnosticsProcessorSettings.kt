/*
 * Captures processor settings as Gson-mapped JSON, with each snake_case key bound by
 * SerializedName to a property typed by the imported spapi value classes. Six settings, auto-off
 * through master volume limit, use the nested Enum type of their value class rather than the class
 * itself. The identifier, Bluetooth name and allowed-features fields keep the wrapper class.
 */
package com.privario.nucleussmart.core.model

import com.privario.spapi.`val`.AutoOffVal
import com.privario.spapi.`val`.BluetoothDeviceNameVal
import com.privario.spapi.`val`.ClinicallyAllowedFeaturesVal
import com.privario.spapi.`val`.LoudnessPriorityVal
import com.privario.spapi.`val`.MasterVolumeLimitVal
import com.privario.spapi.`val`.MfiPairingIdElementVal
import com.privario.spapi.`val`.ProcessorBeepsVal
import com.privario.spapi.`val`.ProcessorButtonsVal
import com.privario.spapi.`val`.ProcessorLightsVal
import com.privario.spapi.`val`.ProcessorSettingsUuidVal
import com.google.gson.annotations.SerializedName

/**
 * ownId and otherId are both lists of pairing-id elements, and every property here is nullable, so
 * each setting may be left unset.
 */
data class DiagnosticsProcessorSettings(
    @SerializedName("unique_identifier")
    val uniqueIdentifier: ProcessorSettingsUuidVal?,
    @SerializedName("bluetooth_device_name")
    val bluetoothDeviceName: BluetoothDeviceNameVal?,
    @SerializedName("auto_off")
    val autoOff: AutoOffVal.Enum?,
    @SerializedName("clinically_allowed_features")
    val clinicallyAllowedFeatures: ClinicallyAllowedFeaturesVal?,
    @SerializedName("processor_beeps")
    val processorBeeps: ProcessorBeepsVal.Enum?,
    @SerializedName("processor_buttons")
    val processorButtons: ProcessorButtonsVal.Enum?,
    @SerializedName("processor_lights")
    val processorLights: ProcessorLightsVal.Enum?,
    @SerializedName("loudness_priority")
    val loudnessPriority: LoudnessPriorityVal.Enum?,
    @SerializedName("master_volume_limit")
    val masterVolumeLimit: MasterVolumeLimitVal.Enum?,
    @SerializedName("own_id")
    val ownId: List<MfiPairingIdElementVal>?,
    @SerializedName("other_id")
    val otherId: List<MfiPairingIdElementVal>?,
)
