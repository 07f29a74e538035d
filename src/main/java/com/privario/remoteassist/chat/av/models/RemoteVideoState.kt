package com.privario.remoteassist.chat.av.models

import com.privario.remoteassist.chat.av.VideoQuality

/**
 * The clinician's video as received, with the last known connection quality (null until the
 * first quality report).
 */
sealed class RemoteVideoState(val videoQuality: VideoQuality?) {

    data class On(private val quality: VideoQuality?) : RemoteVideoState(quality)

    data class Off(private val quality: VideoQuality?) : RemoteVideoState(quality)
}
