package com.privario.nucleussmart.controls.screen

import com.privario.nucleussmart.core.connection.SpapiService
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.isSynced
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * This class determines what actions must be run based on the current notification state
 * namely, the synchronization state for the sides of the device, the state of the transfer manager,
 * and the dismissed state of the waiting for reboot notification.
 *
 * It depends on the [WfuNotificationModal.Presenter] in order to perform the necessary view tasks.
 */
internal class WaitingForRebootActions(private val presenter: WfuNotificationModal.Presenter) :
    Function<SpapiService, Observable<() -> Unit>> {

    /**
     * Builds one view action per notification state emission; the returned actions are meant to be
     * executed by a consumer such as RunAction.
     */
    override fun apply(service: SpapiService): Observable<() -> Unit> {
        // Throws if laterality has no value yet, so this must only run once the connectors know
        // the laterality.
        val laterality = service.connectors.laterality.value!!
        return presenter.startListeningNotificationState().map { (_, waitDismissed, syncState, _, transferState) ->
            val synced = syncState.isSynced()
            // A side needs the dialog only if it is waiting for reboot, synced, and its
            // waiting-for-reboot notification was not dismissed.
            val actuallyShowDialog = transferState.waitingForRebootLocii
                    .multiply(synced)
                    .multiplyNegated(waitDismissed)

            // True if either side needs the dialog; with both false nothing is shown.
            val someNeedDialog = actuallyShowDialog.fold(false) { one, both -> one || both }
            // True only if both sides need the dialog.
            val bothNeedDialog = actuallyShowDialog.fold(true) { one, both -> one && both }
            when {
                someNeedDialog -> when {
                    // Unilateral devices get the side-less dialog even though only one locus is
                    // set.
                    laterality is Laterality.Unilateral -> {
                        viewAction {
                            onWaitingForReboot()
                        }
                    }
                    !bothNeedDialog -> {
                        // Exactly one side needs the dialog here, so this picks the side whose
                        // value is true.
                        val locus = actuallyShowDialog.getLocus(true)
                        // @formatter:off
                        viewAction {
                            onWaitingForReboot(locus)
                        }
                        // @formatter:on
                    }
                    else -> {
                        // @formatter:off
                        viewAction {
                            onWaitingForRebootBoth()
                        }
                     // @formatter:on
                    }
                }

                // If we're not showing the modal, just dismiss it.
                else -> {
                    // @formatter:off
                    viewAction {
                        onDismiss()
                    }
                }
            }
        }
    }

    /**
     * Creates an action that applies [action] to the attached view, posting it to the
     * presenter's handler when invoked off the handler's thread.
     */
    private fun viewAction(action: WfuNotificationModal.View.() -> Unit): () -> Unit = {
        if (Thread.currentThread() == presenter.handler.looper.thread) {
            // Runs directly on the handler's thread; if no view is attached the action is dropped.
            presenter.ifViewAttached { view -> (view as WfuNotificationModal.View).action() }
        } else {
            // Off the handler's thread, the action is posted so view calls happen on the handler's
            // thread.
            presenter.handler.post { presenter.ifViewAttached { view -> (view as WfuNotificationModal.View).action() } }
        }
    }
}
