package com.privario.remoteassist.chat.context

import com.privario.remoteassist.chat.av.VideoSessionManager
import com.privario.remoteassist.chat.av.models.LocalVideoState
import com.privario.remoteassist.chat.datachannel.ConnectionState
import com.privario.remoteassist.chat.model.DataChannelProcessMessageCapable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * A Remote Assist session: its credentials, data channel and video session.
 */
interface RemoteAssistContext : DataChannelProcessMessageCapable {

    val videoSessionManager: VideoSessionManager

    /**
     * The data channel's connection with the clinical backend and, through it, the clinician.
     */
    val connectionStateObservable: Observable<ConnectionState>

    val connectionState: ConnectionState

    /**
     * True when session credentials can be had; a success is kept for the next [createSession].
     */
    val hasCredentials: Single<Boolean>

    fun createSession(localVideoState: LocalVideoState, audioEnabled: Boolean)

    fun resetCredentials()

    fun stopSession()

    fun startSessionPreview()

    fun stopSessionPreview()
}
