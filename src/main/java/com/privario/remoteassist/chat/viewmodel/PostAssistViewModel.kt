package com.privario.remoteassist.chat.viewmodel


import com.privario.remoteassist.chat.model.ControlState
import com.privario.remoteassist.chat.ui.modal.DialogState
import com.privario.sabretooth.usecase.OperationState
import com.privario.sabretooth.viewmodel.BaseViewModel

import io.reactivex.Observable

import kotlin.NoWhenBranchMatchedException

/**
 * Exposes the post-session restart flow and whether the user may exit.
 */
abstract class PostAssistViewModel : BaseViewModel() {

    /** Provides [DialogState] updates for the error dialog. */
    abstract val errorDialogState: Observable<DialogState>

    /**
     * The state of the [OperationState], indicating if the exit button is enabled or disabled.
     */
    val exitButtonStateObservable: Observable<ControlState>
        get() = operationStateObservable.map {
            // Disabled while checking mode. Enabled while there is no outcome yet or while a
            // restart decision is pending. NOT_SUPPORTED during syncing, restarting and after an
            // outcome, which hides or removes the exit control.
            when (it) {
                is OperationState.CheckingMode -> ControlState.DISABLED
                is OperationState.Unknown, is OperationState.RestartRequired, is OperationState.NoRestartRequired -> ControlState.ENABLED
                is OperationState.Syncing, is OperationState.Restarting, is OperationState.ErrorOccurred,
                is OperationState.SuccessfulRestart -> ControlState.NOT_SUPPORTED
                else -> throw NoWhenBranchMatchedException()
            }
        }

    /**
     * The current Operation State.
     *
     * Provides the current state of the device while the device is being restarted and shows a
     * successful or unsuccessful outcome.
     */
    abstract val operationStateObservable: Observable<OperationState>

    /** When the fragment is leaving the screen. */
    abstract fun onLeaveScreen()

    /** When the exit button has been clicked. */
    abstract fun onExitButtonClicked()

    /** Exit without restarting. */
    abstract fun forceExit()
}
