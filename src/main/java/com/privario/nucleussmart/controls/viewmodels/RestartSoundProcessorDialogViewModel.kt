/*
 * Exposes the restarter's operation state on the main thread and decides what the dialog's one
 * action button does. A press starts a restart when one is required. It asks for dismissal when
 * there is no state or the state is finished, and does nothing while checking, restarting or
 * syncing.
 */
package com.privario.nucleussmart.controls.viewmodels

import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.usecase.OperationState
import com.privario.sabretooth.usecase.SoundProcessorRestarter
import com.privario.sabretooth.viewmodel.BaseViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class RestartSoundProcessorDialogViewModel(
    private val soundProcessorRestarter: SoundProcessorRestarter
) : BaseViewModel() {

    /**
     * Replays its latest value, so a dialog that subscribes after the click still receives the
     * dismiss signal.
     */
    private val _dismissDialogSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    val operationStateObservable = soundProcessorRestarter
        .operationStateObservable
        .observeOnMain()

    val dismissDialogObservable: Observable<Boolean> = _dismissDialogSubject

    /**
     * With no else branch, any new OperationState subtype must be classified here before this
     * compiles.
     */
    private val OperationState.canExitDialog
        get() = when (this) {
            OperationState.Unknown,
            OperationState.ErrorOccurred,
            OperationState.NoRestartRequired,
            is OperationState.SuccessfulRestart -> true

            OperationState.CheckingMode,
            is OperationState.RestartRequired,
            is OperationState.Restarting,
            is OperationState.Syncing -> false
        }

    private fun terminateDialog() = _dismissDialogSubject.onNext(true)

    fun onActionButtonClicked() {
        // Read once into a local, so the null check and smart casts below apply to the same
        // snapshot.
        val currentState = soundProcessorRestarter.operationState

        when (currentState) {
            null -> terminateDialog()

            is OperationState.RestartRequired -> soundProcessorRestarter.restartSoundProcessors()

            else -> if (currentState.canExitDialog) {
                terminateDialog()
            }
        }
    }
}
