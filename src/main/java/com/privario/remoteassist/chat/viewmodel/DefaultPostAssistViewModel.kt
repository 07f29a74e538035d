/*
 * Runs the screen shown after an assist session. On creation it resets the session config and asks
 * the restarter whether sound processors need restarting, then reacts to the restarter's operation
 * states. A successful restart exits after a pause and an error shows the error dialog. The exit
 * button either starts a restart or leaves when the current state allows it.
 */
package com.privario.remoteassist.chat.viewmodel

import androidx.lifecycle.viewModelScope
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation
import com.privario.remoteassist.chat.ui.modal.DialogState
import com.privario.remoteassist.chat.usecase.RemoteAssistSessionConfigManager
import com.privario.sabretooth.usecase.OperationState
import com.privario.sabretooth.usecase.SoundProcessorRestarter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DefaultPostAssistViewModel(
    sessionConfigManager: RemoteAssistSessionConfigManager,
    private val chatNavigation: RemoteAssistChatNavigation,
    private val soundProcessorRestarter: SoundProcessorRestarter
) : PostAssistViewModel() {
    override val operationStateObservable: Observable<OperationState> =
        soundProcessorRestarter.operationStateObservable

    /**
     * Created empty, so no dialog state is emitted until an error arrives or a dismissal is
     * pushed.
     */
    private val errorDialogSubject: BehaviorSubject<DialogState> =
        BehaviorSubject.create()

    override val errorDialogState: Observable<DialogState> = errorDialogSubject

    private val internalStateObserver: Disposable

    init {
        // Subscribed before the restart check below so that states produced by that check reach
        // this observer; disposed in onCleared.
        internalStateObserver = soundProcessorRestarter.operationStateObservable.subscribe { operationState ->
            when (operationState) {
                is OperationState.SuccessfulRestart -> viewModelScope.launch {
                    // Runs in viewModelScope, so clearing the ViewModel during the 3000 ms wait
                    // cancels the exit.
                    delay(3000)
                    chatNavigation.onExitPostAssist()
                }
                is OperationState.ErrorOccurred -> errorDialogSubject.onNext(DialogState.SHOWN)
                else -> Unit
            }
        }

        sessionConfigManager.resetSessionConfig()
        soundProcessorRestarter.checkIfRestartRequired()
    }

    override fun forceExit() {
        chatNavigation.onExitPostAssist()
    }

    override fun onCleared() {
        internalStateObserver.dispose()
        super.onCleared()
    }

    /**
     * Any error dialog is hidden first. A RestartRequired state starts a restart, and any other
     * state goes through onLeaveScreen, which navigates only if that state permits leaving.
     */
    override fun onExitButtonClicked() {
        dismissErrorDialog()
        when (soundProcessorRestarter.operationState) {
            is OperationState.RestartRequired -> restartSoundProcessor()
            else -> onLeaveScreen()
        }
    }

    override fun onLeaveScreen() {
        with(soundProcessorRestarter) {
            if (operationState.canLeaveScreen) {
                chatNavigation.onExitPostAssist()
            }
        }
    }

    private fun dismissErrorDialog() {
        // The value is null before any emission, so the first call still emits DISMISSED; later
        // calls return early until SHOWN is pushed again.
        if (errorDialogSubject.value == DialogState.DISMISSED) return

        errorDialogSubject.onNext(DialogState.DISMISSED)
    }

    private fun restartSoundProcessor() {
        soundProcessorRestarter.restartSoundProcessors()
    }
}
