/*
 * Maps the control target being changed to a ChangedProperty, and each property carries a fixed
 * title string.
 */
package com.privario.nucleussmart.controls.model

import com.privario.nucleussmart.core.model.ControlTarget

enum class ChangedProperty(val title: String) {
    VOLUME("Volume"),
    SENSITIVITY("Sensitivity"),
    SECOND_STREAM("SecondStream"),
    MICROPHONE_VOLUME("MicrophoneVolume"),
    MASTER_VOLUME("MasterVolume"),
    BASS("Bass"),
    TREBLE("Treble");

    companion object {

        fun fromTarget(target: ControlTarget, parentTarget: ControlTarget?): ChangedProperty {

            // parentTarget matters only for SENSITIVITY; any other unlisted target, including
            // VOLUME itself, falls back to VOLUME.
            return when (target) {
                // A sensitivity target is resolved by its parent. Under VOLUME it is SENSITIVITY,
                // under AUDIO_SOURCE it is MICROPHONE_VOLUME, and any other parent, including
                // null, throws IllegalArgumentException.
                ControlTarget.SENSITIVITY -> when (parentTarget) {
                    ControlTarget.VOLUME -> SENSITIVITY
                    ControlTarget.AUDIO_SOURCE -> MICROPHONE_VOLUME
                    else -> throw IllegalArgumentException("Invalid type for sensitivity control.")
                }

                ControlTarget.BASS -> BASS
                ControlTarget.TREBLE -> TREBLE
                ControlTarget.MASTER_VOLUME -> MASTER_VOLUME
                ControlTarget.SECOND_STREAM_GAIN -> SECOND_STREAM

                else -> VOLUME
            }
        }
    }
}
