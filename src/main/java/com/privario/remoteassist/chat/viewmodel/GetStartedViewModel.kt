package com.privario.remoteassist.chat.viewmodel


import com.privario.remoteassist.chat.model.GetStartedCheck
import com.privario.remoteassist.chat.model.TypedDialogState
import com.privario.sabretooth.viewmodel.BaseViewModel

import io.reactivex.Observable

/** The ViewModel for the Get Started screen. */
abstract class GetStartedViewModel : BaseViewModel() {

    /**
     * Checks to be performed on the Get Started screen.
     */
    abstract val checks: Observable<List<GetStartedCheck>>

    /**
     * Indicates when failed to disable streaming.
     *
     * This will emit true when attempting to disable streaming, and failed to complete
     * successfully.
     *
     */
    abstract val failedToAutoDisableStreamingObservable: Observable<Boolean>

    /**
     * The disable streaming dialog state.
     *
     * Emits appropriate dialog states for disabling streaming.
     */
    abstract val disableStreamingDialogStateObservable: Observable<TypedDialogState<Boolean>>

    /**
     * The state of the continue button.
     *
     * Emits `true` when all checks have completed successfully, `false` otherwise.
     */
    abstract val continueButtonEnabled: Observable<Boolean>

    /** Whenever the view has started / been displayed. */
    abstract fun onViewStarted()

    /** Whenever navigating back. */
    abstract fun onNavigateBack()

    /**
     * Confirm.
     *
     * Confirms selection of disabling streaming.
     */
    abstract fun disableStreaming()

    /**
     * Determines when back has been selected from the `Disable Streaming` dialog.
     */
    abstract fun onIgnoreDisablingStreaming()

    /**
     * Determines when continue has been selected.
     *
     * This can navigate to the next screen or to the failed to disable streaming dialog.
     */
    abstract fun continuePressed()
}
