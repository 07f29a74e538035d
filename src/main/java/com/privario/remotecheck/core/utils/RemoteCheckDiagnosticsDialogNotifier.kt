/*
 * Shows the diagnostics dialog for one DiagnosticsState and logs a matching analytics alert. Open
 * dialogs are dismissed first. The state is encoded into a dialog ID, and a dialog factory is
 * picked per state and shown. The same state is then mapped to an AnalyticsAlertScreen.
 */
package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment

import com.privario.remotecheck.core.model.AnalyticsAlertScreen
import com.privario.remotecheck.core.screen.DiagnosticsState

interface RemoteCheckDiagnosticsDialogNotifier {

    /**
     * Shows the diagnostics dialog for the given state.
     *
     * @param host the host [Fragment]
     * @param state the diagnostics state
     */
    fun showDiagnosticsDialog(host: Fragment, state: DiagnosticsState) {

        // Clearing first means a state change, such as SENDING to SENT, replaces the previous
        // diagnostics dialog instead of stacking on it.
        host.dismissAllDialogs()

        val dialogId = encodeDiagnosticsDialog(state)

        (when (state) {
                DiagnosticsState.UNEXPECTED_ERROR -> createSendDiagnosticsDialogs(dialogId)
                DiagnosticsState.REPEAT -> createSendDiagnosticsRepeatDialogs(dialogId)
                DiagnosticsState.SENDING -> createSendingDiagnosticsDialogs(dialogId)
                DiagnosticsState.FAILED_TO_SEND -> createSendDiagnosticsFailedDialogs(dialogId)
                DiagnosticsState.SENT -> createSendDiagnosticsSentDialogs(dialogId)
            }).showDiagnostics(host)
        // Logging runs only after the dialog has been shown.
        host.logAnalytics(state)
    }

    /**
     * Both when expressions cover all five states. A new DiagnosticsState value needs a branch
     * here and in showDiagnosticsDialog.
     */
    private fun Fragment.logAnalytics(diagnosticsState: DiagnosticsState) {
        val screen = when (diagnosticsState) {
            DiagnosticsState.UNEXPECTED_ERROR -> AnalyticsAlertScreen.SEND_DIAGNOSTICS_UNEXPECTED_ERROR
            DiagnosticsState.REPEAT -> AnalyticsAlertScreen.UNEXPECTED_ERROR_CONTACT_CUSTOMER_SERVICES
            DiagnosticsState.SENDING -> AnalyticsAlertScreen.WAITING_TO_SEND_SPINNING_BALLS
            DiagnosticsState.FAILED_TO_SEND -> AnalyticsAlertScreen.UNABLE_TO_SEND_DIAGNOSTICS
            DiagnosticsState.SENT -> AnalyticsAlertScreen.DIAGNOSTICS_SENT
        }
        getRemoteCheckAnalyticsLogger().logAnalyticsAlert(screen)
    }
}
