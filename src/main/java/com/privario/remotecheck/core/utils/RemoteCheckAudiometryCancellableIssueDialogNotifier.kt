/*
 * Maps each audiometry session issue to a dialog and shows it in the host fragment, unless a
 * diagnostics dialog is already up.
 */
package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment

import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.ui.fragment.RemoteCheckAlertsDialogFragment

/**
 * Use to enable audiometry session issue dialogs to be cancellable during the session. See [AudiometrySessionIssue].
 */
interface RemoteCheckAudiometryCancellableIssueDialogNotifier {

    fun showCancellableAudiometryIssue(host: Fragment, issue: AudiometrySessionIssue, isBilateral: Boolean) {
        if (host.isDiagnosticsDialogShown()) return

        // Dialogs are cleared before the issue kind is checked, so an unexpected error still
        // removes any shown dialog while showing nothing new.
        host.dismissAllDialogs()

        // Alarms and disconnection both show the same alerts dialog, built as dismissible.
        // Streaming and token issues get dialogs with encoded ids.
        when (issue) {
            is AudiometrySessionIssue.UnexpectedError -> return
            is AudiometrySessionIssue.Alarms -> RemoteCheckAlertsDialogFragment.newInstance(isDismissible = true)
            is AudiometrySessionIssue.Disconnected -> RemoteCheckAlertsDialogFragment.newInstance(isDismissible = true)
            is AudiometrySessionIssue.NotStreaming -> createCancellableNotStreamingIssueDialog(encodeAudiometryIssueDialog(AudiometryIssueDialogs.STREAMING_ISSUES), isBilateral)
            AudiometrySessionIssue.SecurityTokenUpgradeException -> createSecurityTokenUpgradeExceptionIssueDialog(encodeAudiometryIssueDialog(AudiometryIssueDialogs.OTHER))
        }.also { dialog ->
            dialog.showIssue(host)
        }
    }
}
