package com.privario.remoteassist.chat.viewmodel.model

import com.privario.remoteassist.chat.av.SubscriberInfo
import com.privario.remoteassist.chat.av.models.RemoteVideoState

/**
 * The state of a Clinician's video.
 */
data class ClinicianVideoState(
    private val rawAudioLevel: Float,
    val remoteVideoState: RemoteVideoState?,
    val subscriberInfo: List<SubscriberInfo>
) {
    /**
     * Null while no subscriber is connected, since video is then neither on nor off; otherwise
     * true only for RemoteVideoState.Off.
     */
    val videoOff: Boolean? =
        if (subscriberInfo.isEmpty()) {
            null
        } else {
            remoteVideoState is RemoteVideoState.Off
        }

    /**
     * The clinician counts as on the call whenever at least one subscriber is present.
     */
    val clinicianIsOnCall: Boolean
        get() = subscriberInfo.isNotEmpty()

    // Scales the raw level by its order of magnitude, negative levels map to zero
    val processedAudioLevel: Float
        get() {
            // Picks a factor by magnitude, e.g. 0.005 gives 0.005*100/4 = 0.125, 5 gives 5*10/4 =
            // 12.5, 50 gives 50*0.1/4 = 1.25.
            val multiplier = when {
                rawAudioLevel < 0f -> 0f
                // Compares against a Double literal; the Float is widened for this one check.
                rawAudioLevel < 0.01 -> 100f
                rawAudioLevel < 10f -> 10f
                rawAudioLevel < 100f -> 0.1f
                else -> 0.01f
            }
            // The final division by 4 applies to every branch, and a negative level always comes
            // out as 0.
            return rawAudioLevel * multiplier / 4
        }
}
