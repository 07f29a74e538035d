/*
 * Turns hearing-device enum values and Bluetooth state integers into fixed, human-readable labels
 * for analytics reporting. Each public method is a pure lookup with no shared state, so calls can
 * come in any order. stringForAudioSource builds on the private model lookup and on
 * stringForAudioInputType, and the input type decides which one it uses.
 */
package com.privario.clientremote.util.analytics

import android.bluetooth.BluetoothAdapter
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.IconVal

/**
 * Analytics utilities
 */
object AnalyticsUtils {

    /**
     * Labels the device behind a wireless or bridged input. The three mini mic models share one
     * label, and any model not listed here falls to N/A instead of failing.
     */
    private fun deviceModelDescription(deviceModel: AudioInputDeviceModelVal.Enum): String = when (deviceModel) {
        AudioInputDeviceModelVal.Enum.TV_STREAMER_2 -> "TV"
        AudioInputDeviceModelVal.Enum.MINI_MIC_1,
        AudioInputDeviceModelVal.Enum.MINI_MIC_2,
        AudioInputDeviceModelVal.Enum.MINI_MIC_PRO -> "Mini Mic"
        AudioInputDeviceModelVal.Enum.PHONE_CLIP_2 -> "Phone Clip"
        else -> "N/A"
    }

    /**
     * Convert the given [AudioInputTypeVal] into a description string
     *
     * @param audioInputType the [AudioInputTypeVal] value
     * @return String describing the audio input
     */
    fun stringForAudioInputType(audioInputType: AudioInputTypeVal.Enum): String {

        // The when has no else branch, so a constant added to AudioInputTypeVal.Enum stops this
        // from compiling until it gets a label here; stringForAudioSource has the same dependency.
        return when (audioInputType) {
            AudioInputTypeVal.Enum.MICS_ONLY -> "Mics Only"
            AudioInputTypeVal.Enum.WIRED_ACCESSORY -> "Wired"
            AudioInputTypeVal.Enum.TELECOIL -> "Telecoil"
            AudioInputTypeVal.Enum.AUTO_TELECOIL -> "Auto Telecoil"
            AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1 -> "Wireless Slot 1"
            AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2 -> "Wireless Slot 2"
            AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_3 -> "Wireless Slot 3"
            AudioInputTypeVal.Enum.BLUETOOTH_BRIDGE -> "Bluetooth Bridge"
            AudioInputTypeVal.Enum.BLUETOOTH_LOW_ENERGY_AUDIO -> "LEA"
        }
    }

    /**
     * Convert the given [AudioInputTypeVal] into a description string
     *
     * @param audioInputType the [AudioInputTypeVal] value
     * @return String describing the audio input device/source
     */
    fun stringForAudioSource(audioInputType: AudioInputTypeVal.Enum, deviceModel: AudioInputDeviceModelVal.Enum): String {

        // Streamed and bridged inputs are labelled by the sending device, while local inputs
        // ignore deviceModel and reuse the input type label. For example, BROADCAST_STREAM_SLOT_2
        // with MINI_MIC_PRO gives Mini Mic, but MICS_ONLY with the same model gives Mics Only.
        return when (audioInputType) {
            AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1,
            AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2,
            AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_3,
            AudioInputTypeVal.Enum.BLUETOOTH_BRIDGE -> deviceModelDescription(deviceModel)
            AudioInputTypeVal.Enum.MICS_ONLY,
            AudioInputTypeVal.Enum.WIRED_ACCESSORY,
            AudioInputTypeVal.Enum.TELECOIL,
            AudioInputTypeVal.Enum.AUTO_TELECOIL,
            AudioInputTypeVal.Enum.BLUETOOTH_LOW_ENERGY_AUDIO -> stringForAudioInputType(audioInputType)
        }
    }

    /**
     * Convert the given Bluetooth state into a description string
     *
     * @param state BluetoothState value
     * @return String describing the Bluetooth state
     */
    @Suppress("MagicNumber")
    fun stringForBluetoothState(state: Int): String {
        // Accepts both the connection-state and the adapter power-state constants of
        // BluetoothAdapter in one lookup, so callers can pass either kind; any other integer
        // yields Unknown instead of throwing.
        return when (state) {
            BluetoothAdapter.STATE_DISCONNECTED -> "Disconnected"
            BluetoothAdapter.STATE_CONNECTING -> "Connecting"
            BluetoothAdapter.STATE_CONNECTED -> "Connected"
            BluetoothAdapter.STATE_DISCONNECTING -> "Disconnecting"
            BluetoothAdapter.STATE_OFF -> "Powered Off"
            BluetoothAdapter.STATE_TURNING_ON -> "Turning On"
            BluetoothAdapter.STATE_ON -> "Powered On"
            BluetoothAdapter.STATE_TURNING_OFF -> "Turning Off"
            else -> "Unknown"
        }
    }

    /**
     * Convert program icon [IconVal] into a Macro Environment string
     *
     * @param programIcon Program icon [IconVal]
     * @return Macro Environment string
     */
    fun stringForEnvironment(programIcon: IconVal.Enum): String {

        return when (programIcon) {
            IconVal.Enum.ONE_ON_ONE -> "One On One"
            IconVal.Enum.CAFE -> "Cafe"
            IconVal.Enum.CAR -> "Car"
            IconVal.Enum.DISTANCE -> "Distance"
            IconVal.Enum.GROUP -> "Group"
            IconVal.Enum.HOME -> "Home"
            IconVal.Enum.MUSIC -> "Music"
            IconVal.Enum.OUTDOOR -> "Outdoor"
            IconVal.Enum.SCHOOL -> "School"
            IconVal.Enum.TV -> "TV"
            IconVal.Enum.WORK -> "Work"
            IconVal.Enum.AUTO -> "Auto"
            // The four generic icons have no environment name, so they are reported by program
            // number instead.
            IconVal.Enum.ICON_1 -> "Program 1"
            IconVal.Enum.ICON_2 -> "Program 2"
            IconVal.Enum.ICON_3 -> "Program 3"
            IconVal.Enum.ICON_4 -> "Program 4"
            IconVal.Enum.SHOPPING -> "Shopping"
        }
    }
}
