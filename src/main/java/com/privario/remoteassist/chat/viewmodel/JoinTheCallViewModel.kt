package com.privario.remoteassist.chat.viewmodel


import com.privario.remoteassist.chat.av.PublisherState
import com.privario.remoteassist.chat.model.ControlState
import com.privario.sabretooth.viewmodel.BaseViewModel

import io.reactivex.Observable

/** The ViewModel used for the Join the Call screen. */
abstract class JoinTheCallViewModel : BaseViewModel() {

    /**
     * The current publisher state.
     *
     * Provides the current state of the publisher / subscriber.
     */
    abstract val publisherState: Observable<PublisherState>

    /**
     * The state of the video.
     *
     * Provides the state of the publisher camera, or [ControlState.NOT_SUPPORTED] if
     * Video is not enabled.  If Video is not supported on the device, the value
     * [ControlState.NOT_SUPPORTED] will be set.
     */
    abstract val videoState: Observable<ControlState>

    /**
     * The state of the microphone.
     *
     * Provides the state of the publisher audio, or [ControlState.NOT_SUPPORTED] if
     * Audio is not enabled. If Audio is not supported on the device, the value
     * [ControlState.NOT_SUPPORTED] will be set.
     */
    abstract val microphoneState: Observable<ControlState>

    /** Method used when navigating back. */
    abstract fun onNavigateBack()

    /** Join the call action requested by user. */
    abstract fun joinTheCall()

    /** Toggle state of video. */
    abstract fun toggleVideoEnabledState()

    /** Toggle state of audio. */
    abstract fun toggleAudioEnabledState()

    /** The view has been paused. */
    abstract fun viewPaused()

    /** The view has been resumed. */
    abstract fun viewResumed()

    /**
     * The state of the join the call button.
     *
     * Indicates when the join the call button is enabled, or disabled.  When disabled, this
     * could be due to the publisher being in a state that does not allow joining the call.
     */
    abstract val isJoinButtonEnabled: Observable<Boolean>
}
