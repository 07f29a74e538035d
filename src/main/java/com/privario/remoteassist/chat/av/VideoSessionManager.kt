/*
 * Defines the control surface of a video call session. It covers creating and starting the session
 * with credentials and watching session, publisher, subscriber, remote video and audio level
 * streams. It also covers driving the camera, rotation, microphone and lifecycle, and adjusting
 * video UI state. Audio level and remote video state are exposed both as a current value and as a
 * stream.
 */
package com.privario.remoteassist.chat.av

import com.privario.remoteassist.chat.av.models.LocalVideoState
import com.privario.remoteassist.chat.av.models.RemoteVideoState
import io.reactivex.Observable

interface VideoSessionManager {

    /** Get your session going */
    fun awaitSessionCreation()
    /**
     * Unless the caller says otherwise, local video starts ON and audio starts enabled.
     */
    fun startSession(
        credentials: VideoSessionCredentials,
        localVideoState: LocalVideoState = LocalVideoState.ON,
        audioEnabled: Boolean = true
    )
    fun startSessionPreview()
    fun stopSessionPreview()

    /** Monitor the session */
    val sessionStateObservable: Observable<SessionState>
    val publisherStateObservable: Observable<PublisherState>
    val subscriberStateObservable: Observable<List<SubscriberInfo>>
    val remoteVideoStateObservable: Observable<RemoteVideoState>
    val audioLevels: Float
    val audioLevelsObservable: Observable<Float>

    /** Manage the video session */
    fun cycleCamera()
    /**
     * Takes one of the three rotation buckets, such as those a RotationObserver emits.
     */
    fun changeRotation(rotation: RotationDegree)
    var isMicrophoneOn: Boolean
    fun resumeSession()
    fun pauseSession()
    fun endSession()

    /** For video UI */
    var localVideoState: LocalVideoState
    val remoteVideoState: RemoteVideoState?
    val defaultSubscriberVideoScale: VideoScaleStyle
    /**
     * The role picks whether the publisher's or the subscriber's view gets the scale style.
     */
    fun setVideoScale(role: SessionRole, scaleStyle: VideoScaleStyle)
}
