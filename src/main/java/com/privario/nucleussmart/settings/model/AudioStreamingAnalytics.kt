/*
 * Holds the text reported for each known audio streaming state in state; AshaState.toAnalytics
 * picks the constant.
 */
package com.privario.nucleussmart.settings.model

enum class AudioStreamingAnalytics(val state: String) {

    INCOMPATIBLE_OS("Incompatible OS"),
    INCOMPATIBLE_FIRMWARE("Incompatible Firmware"),
    INCOMPATIBLE_OS_AND_FIRMWARE("Incompatible OS and Firmware"),
    STREAMING_ACTIVE("Streaming Active"),
    STREAMING_INACTIVE("Streaming Inactive"),
    STREAMING_NOT_SET_UP("Streaming Not Setup"),
    /**
     * This text describes the bond rather than echoing the constant name.
     */
    STREAMING_BONDED_AND_NOT_SET_UP("Streaming SP is bonded with a non-ASHA bond"),
    STREAMING_NOT_STREAMING_TO_SP("Streaming Not Streaming to SP"),
    STREAMING_SP_DISCONNECTED("Streaming SP Disconnected")
}
