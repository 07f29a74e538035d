/*
 * Reduces a list of streaming states to one of three levels of impact on sound check.
 */
package com.privario.nucleussmart.soundcheck.model

import com.privario.spapi.SpapiClient

enum class SoundCheckStreamingStateCompatibility {
    UNSUPPORTED,
    TENTATIVE,
    NO_IMPACT;

    companion object {
        fun fromStreamingStates(
            streamingStates: List<SpapiClient.StreamingState>
        ): SoundCheckStreamingStateCompatibility {
            // This test runs first, and all is true for an empty list, so an empty list yields
            // NO_IMPACT.
            return if (
                streamingStates.all { it == SpapiClient.StreamingState.STREAMING_STATE_UNSUPPORTED ||
                        it == SpapiClient.StreamingState.STREAMING_STATE_NOT_SET_UP ||
                        it == SpapiClient.StreamingState.STREAMING_STATE_UNKNOWN }) {
                NO_IMPACT
            } else if (streamingStates.any { it == SpapiClient.StreamingState.STREAMING_STATE_SET_UP_AND_ENABLED }) {
                UNSUPPORTED
            } else
                TENTATIVE
        }
    }
}
