/*
 * Backs the pre-call screen where the user previews their own video and sets the microphone and
 * camera before joining. Every media call goes through the session manager held by the remote
 * assist context. The two toggles write to that manager and then push the resulting value into
 * BehaviorSubjects, which feed the control states and the join button. The publisher preview runs
 * only while publisherState has a subscriber.
 */
package com.privario.remoteassist.chat.viewmodel

import com.privario.remoteassist.chat.av.PublisherState
import com.privario.remoteassist.chat.av.SessionRole
import com.privario.remoteassist.chat.av.VideoScaleStyle
import com.privario.remoteassist.chat.av.VideoSessionManager
import com.privario.remoteassist.chat.av.hasSessionActivated
import com.privario.remoteassist.chat.av.models.LocalVideoState
import com.privario.remoteassist.chat.context.RemoteAssistContext
import com.privario.remoteassist.chat.model.ControlState
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation
import com.privario.sabretooth.analytics.AvControlToggledEvent
import com.privario.sabretooth.analytics.RemoteAssistScreen
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger
import com.privario.sabretooth.rx.observeOnMain
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class DefaultJoinTheCallViewModel(
    private val chatNavigation: RemoteAssistChatNavigation,
    private val remoteAssistContext: RemoteAssistContext,
    private val analyticsLogger: RemoteAssistAnalyticsLogger
) : JoinTheCallViewModel() {

    /**
     * Looked up on every access rather than stored, so each call reaches whichever manager the
     * context holds at that moment.
     */
    private val videoSessionManager: VideoSessionManager
        get() = remoteAssistContext.videoSessionManager

    /**
     * Once the session state counts as activated, the preview stream is replaced by a single
     * Destroyed; otherwise publisher states are relayed, and switchMap drops the previous inner
     * stream on each new session state. Subscribing starts the preview, and disposal or
     * termination stops it.
     */
    override val publisherState: Observable<PublisherState> = videoSessionManager.sessionStateObservable
        .switchMap { state ->
            when (state.hasSessionActivated) {
                true -> Observable.just<PublisherState>(PublisherState.Destroyed)
                false -> videoSessionManager.publisherStateObservable
            }
        }
        .observeOnMain()
        .doOnSubscribe { videoSessionManager.startSessionPreview() }
        .doFinally { videoSessionManager.stopSessionPreview() }

    /**
     * Seeded from the manager's current value, so subscribers get the real state at once instead
     * of waiting for the first toggle.
     */
    private val microphoneStateSubject =
        BehaviorSubject.createDefault(getControlState(videoSessionManager.isMicrophoneOn))

    override val microphoneState: Observable<ControlState> = microphoneStateSubject.hide()

    private val videoStateSubject =
        BehaviorSubject.createDefault(getControlState(videoSessionManager.localVideoState.showVideo))

    override val videoState: Observable<ControlState> = videoStateSubject.hide()

    /**
     * Both inputs are seeded subjects, so this emits immediately. For example, microphone DISABLED
     * with camera ENABLED gives true, and only both DISABLED gives false.
     */
    override val isJoinButtonEnabled: Observable<Boolean> =
        Observable.combineLatest(microphoneState, videoState) { microphoneState, cameraState ->
            microphoneState == ControlState.ENABLED || cameraState == ControlState.ENABLED
        }

    init {
        videoSessionManager.setVideoScale(SessionRole.PUBLISHER, VideoScaleStyle.FILL)
    }

    override fun joinTheCall() = chatNavigation.goToLiveSessionScreen()

    /**
     * Ends the session before navigating back, whereas joinTheCall only navigates and leaves the
     * session in place.
     */
    override fun onNavigateBack() {
        videoSessionManager.endSession()
        chatNavigation.onNavigateBack()
    }

    /**
     * Writes the flipped value to the manager first and then reads it back for both the emitted
     * control state and the analytics event, so the UI and the log match what the manager holds.
     */
    override fun toggleAudioEnabledState() {
        videoSessionManager.apply {
            isMicrophoneOn = !isMicrophoneOn
            microphoneStateSubject.onNext(getControlState(isMicrophoneOn))
            analyticsLogger.logAvControlToggledEvent(AvControlToggledEvent.MicToggled(
                micIsNotMuted = isMicrophoneOn,
                remoteAssistScreen = RemoteAssistScreen.JOIN_THE_CALL_SCREEN
            ))
        }
    }

    override fun toggleVideoEnabledState() {
        videoSessionManager.apply {
            localVideoState = if (localVideoState.showVideo) {
                LocalVideoState.OFF
            } else {
                LocalVideoState.ON
            }
            videoStateSubject.onNext(getControlState(localVideoState.showVideo))
            analyticsLogger.logAvControlToggledEvent(AvControlToggledEvent.CameraToggled(
                cameraIsEnabled = localVideoState.showVideo,
                remoteAssistScreen = RemoteAssistScreen.JOIN_THE_CALL_SCREEN
            ))
        }
    }

    override fun viewPaused() {
        videoSessionManager.pauseSession()
    }

    override fun viewResumed() {
        videoSessionManager.resumeSession()
    }

    private fun getControlState(isEnabled: Boolean) =
        if (isEnabled) ControlState.ENABLED else ControlState.DISABLED
}
