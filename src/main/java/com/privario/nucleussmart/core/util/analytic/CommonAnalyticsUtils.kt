/*
 * Converts audio-input, feature-bitmask and Bluetooth values into readable labels or merged values
 * for analytics. Each mapping is a stateless when-table, so the methods can be called in any
 * order.
 */
package com.privario.nucleussmart.core.util.analytic

import android.bluetooth.BluetoothAdapter

import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.ClinicallyAllowedFeaturesVal

object CommonAnalyticsUtils {

    /**
     * Merges two feature bitmasks with a bitwise OR and treats null as 0: 0b0101 and 0b0011 give
     * 0b0111, and null with null gives 0.
     */
    fun reduceClinicallyAllowedFeatures(
        left: ClinicallyAllowedFeaturesVal?,
        right: ClinicallyAllowedFeaturesVal?
    ) = ClinicallyAllowedFeaturesVal((left?.valueAsLong ?: 0L) or (right?.valueAsLong ?: 0L))

    /**
     * Local inputs get their input-type label, while wireless slots and the bridge are described
     * by the connected device model. The when has no else, so a new enum constant fails
     * compilation until it is mapped.
     */
    fun stringForAudioSource(
        audioInputType: AudioInputTypeVal.Enum,
        deviceModel: AudioInputDeviceModelVal.Enum
    ): String = when (audioInputType) {
        AudioInputTypeVal.Enum.MICS_ONLY,
        AudioInputTypeVal.Enum.WIRED_ACCESSORY,
        AudioInputTypeVal.Enum.TELECOIL,
        AudioInputTypeVal.Enum.AUTO_TELECOIL,
        AudioInputTypeVal.Enum.BLUETOOTH_LOW_ENERGY_AUDIO -> stringForAudioInputType(audioInputType)

        AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1,
        AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2,
        AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_3,
        AudioInputTypeVal.Enum.BLUETOOTH_BRIDGE -> deviceModelDescription(deviceModel)
    }

    fun stringForAudioInputType(audioInputType: AudioInputTypeVal.Enum): String = when (audioInputType) {
        AudioInputTypeVal.Enum.MICS_ONLY -> "Mics Only"
        AudioInputTypeVal.Enum.WIRED_ACCESSORY -> "Wired"
        AudioInputTypeVal.Enum.TELECOIL -> "Telecoil"
        AudioInputTypeVal.Enum.AUTO_TELECOIL -> "Auto Telecoil"
        AudioInputTypeVal.Enum.BLUETOOTH_LOW_ENERGY_AUDIO -> "LEA"
        AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1 -> "Wireless Slot 1"
        AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2 -> "Wireless Slot 2"
        AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_3 -> "Wireless Slot 3"
        AudioInputTypeVal.Enum.BLUETOOTH_BRIDGE -> "Bluetooth Bridge"
    }

    /**
     * Only the listed models have names; every other model, including new ones, becomes N/A.
     */
    private fun deviceModelDescription(deviceModel: AudioInputDeviceModelVal.Enum) = when (deviceModel) {
        AudioInputDeviceModelVal.Enum.MINI_MIC_1,
        AudioInputDeviceModelVal.Enum.MINI_MIC_2,
        AudioInputDeviceModelVal.Enum.MINI_MIC_PRO -> "Mini Mic"
        AudioInputDeviceModelVal.Enum.TV_STREAMER_2 -> "TV"
        AudioInputDeviceModelVal.Enum.PHONE_CLIP_2 -> "Phone Clip"
        else -> "N/A"
    }

    /**
     * Accepts both connection-state and power-state constants from BluetoothAdapter in one table;
     * any other integer yields Unknown.
     */
    fun stringForBluetoothState(state: Int): String = when (state) {
        BluetoothAdapter.STATE_CONNECTED -> "Connected"
        BluetoothAdapter.STATE_CONNECTING -> "Connecting"
        BluetoothAdapter.STATE_DISCONNECTED -> "Disconnected"
        BluetoothAdapter.STATE_DISCONNECTING -> "Disconnecting"
        BluetoothAdapter.STATE_OFF -> "Powered Off"
        BluetoothAdapter.STATE_ON -> "Powered On"
        BluetoothAdapter.STATE_TURNING_OFF -> "Turning Off"
        BluetoothAdapter.STATE_TURNING_ON -> "Turning On"
        else -> "Unknown"
    }
}
