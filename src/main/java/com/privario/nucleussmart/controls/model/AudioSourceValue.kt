/*
 * Holds an audio input control's state and derives which inputs can be offered. The input list is
 * filtered in a fixed chain: Bluetooth inputs, then telecoil and auto telecoil by their flags,
 * then a lone mics-only input. hasMore combines the filtered list with whether a Bluetooth bridge
 * input was reported.
 */
package com.privario.nucleussmart.controls.model

import com.privario.nucleussmart.core.model.ControlValue
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal

data class AudioSourceValue(
    val currentAudioInput: AudioInputVal?,
    val currentAudioInputState: StatusCurrentAudioInputActiveVal.Enum,
    val audioInputs: List<AudioInputVal>,
    val isSynced: Boolean = false,
    val isTelecoilAllowed: Boolean = false,
    private val isAutoTelecoilAllowed: Boolean = false,
    private val isMoreSupported: Boolean = false,
    override val isAvailable: Boolean = false,
) : ControlValue() {

    /**
     * Inputs that can be offered, with Bluetooth, disallowed telecoil and a lone mics-only input filtered out
     * */
    val availableAudioInputs = removeBtInputs(audioInputs)
        .run { removeNotAllowedInputs(this) }
        .run { removeMicsOnlyIfOnlyInput(this) }

    /**
     * Drops both Bluetooth bridge and LE audio inputs; the bridge is still detected through
     * hasPhoneClip, which reads the unfiltered list.
     */
    private fun removeBtInputs(list: List<AudioInputVal>): List<AudioInputVal> = list.filter {
        it.audioInputType != AudioInputTypeVal.Enum.BLUETOOTH_BRIDGE.value()
    }.filter {
        it.audioInputType != AudioInputTypeVal.Enum.BLUETOOTH_LOW_ENERGY_AUDIO.value()
    }

    /**
     * Runs last, so the size check sees the filtered list: [Bluetooth bridge, mics-only] becomes
     * [mics-only], then empty.
     */
    private fun removeMicsOnlyIfOnlyInput(list: List<AudioInputVal>) =
        if (list.size == 1) list.filter { it.audioInputType != AudioInputTypeVal.Enum.MICS_ONLY.value() }
        else list

    /**
     * Each flag acts independently, so telecoil can stay while auto telecoil is removed, or the
     * reverse.
     */
    private fun removeNotAllowedInputs(list: List<AudioInputVal>): List<AudioInputVal> {
        val telecoilFiltered = if (!isTelecoilAllowed) {
            list.filter { it.audioInputType != AudioInputTypeVal.Enum.TELECOIL.value() }
        } else {
            list
        }

        return if (!isAutoTelecoilAllowed) {
            telecoilFiltered.filter { it.audioInputType != AudioInputTypeVal.Enum.AUTO_TELECOIL.value() }
        } else {
            telecoilFiltered
        }
    }

    /**
     * Must stay declared before hasMore, which reads it during construction.
     */
    val hasPhoneClip = audioInputs.any {
        it.audioInputType == AudioInputTypeVal.Enum.BLUETOOTH_BRIDGE.value()
    }

    /** More is shown when supported and there is at least one available input OR we found a Phone Clip */
    override val hasMore: Boolean = isMoreSupported && !(availableAudioInputs.isEmpty() && !hasPhoneClip)
}
