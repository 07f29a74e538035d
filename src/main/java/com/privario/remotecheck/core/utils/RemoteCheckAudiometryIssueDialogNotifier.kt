package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment

import com.privario.remotecare.core.R
import com.privario.remotecheck.core.model.AnalyticsAlertScreen
import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.ui.dialog.ConnectingProcessorsDialogFragment
import com.privario.remotecheck.core.ui.dialog.DisconnectedLocusDialogFragment
import com.privario.remotecheck.core.ui.fragment.RemoteCheckAlertsDialogFragment
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseMvpDialogFragment

/**
 * Dialog notifier for RemoteCheck hosts
 */
interface RemoteCheckAudiometryIssueDialogNotifier {
    /**
     * Show a dialog notifying the user on an audiometry session issue
     * @param issue the type of issue
     * @param isBilateral true if the case is bilateral
     * @param testLoci the loci under test
     */
    fun showAudiometryIssue(
        host: Fragment,
        issue: AudiometrySessionIssue,
        isBilateral: Boolean,
        testLoci: List<Locus>
    ) {
        // Bail out while a diagnostics dialog is up, so an audiometry issue never replaces it and
        // nothing is dismissed.
        if (host.isDiagnosticsDialogShown()) return

        // remove previous dialogs
        host.dismissAllDialogs()

        // Disconnected is shown as an overlay rather than an issue dialog, and ends here before
        // the when expression is built.
        if (issue == AudiometrySessionIssue.Disconnected) {
            ConnectingProcessorsDialogFragment.newInstance(testLoci).showOverlay(host)
            return
        }

        // create dialog fragment according to the issue
        val dialogFragment: BaseMvpDialogFragment<*, *> = when (issue) {
            // Already handled above; this branch only keeps the when exhaustive over every issue
            // type.
            AudiometrySessionIssue.Disconnected -> return
            AudiometrySessionIssue.NotStreaming -> createNotStreamingIssueDialog(
                encodeAudiometryIssueDialog(
                    AudiometryIssueDialogs.STREAMING_ISSUES
                )
            )
            // Token upgrade failures share the OTHER dialog id with sync timeouts.
            AudiometrySessionIssue.SecurityTokenUpgradeException -> createSecurityTokenUpgradeExceptionIssueDialog(
                encodeAudiometryIssueDialog(
                    AudiometryIssueDialogs.OTHER
                )
            )
            is AudiometrySessionIssue.Alarms -> RemoteCheckAlertsDialogFragment.newInstance(false)
            is AudiometrySessionIssue.UnexpectedError -> return
        }

        // UnexpectedError returns before this, so it dismisses existing dialogs but shows nothing.
        dialogFragment.showIssue(host)
    }

    /**
     * Show a dialog notifying the user that the processor is not connected
     */
    fun showProcessorNotConnectedError(host: Fragment) {
        // Clear other dialogs first so the not-connected alert is the only one on screen.
        host.dismissAllDialogs()
        RemoteCheckAlertsDialogFragment.newInstance(true).showDisconnectedProcessorIssue(host)

        // The analytics alert is logged after the dialog is shown, on every call.
        host.getRemoteCheckAnalyticsLogger().logAnalyticsAlert(
            AnalyticsAlertScreen.PROCESSOR_NOT_CONNECTED_ON_ACTIVITY_START
        )
    }

    /**
     * Show a dialog notifying the user on a processor sync timeout
     * @param isBilateral true if the case is bilateral
     */
    fun showSyncTimeoutDialog(host: Fragment, isBilateral: Boolean) {
        // Earlier dialogs are dismissed before the timeout dialog is built and shown.
        host.dismissAllDialogs()

        // create the dialog fragment
        val dialogFragment =
            createSyncTimeoutDialog(
                encodeAudiometryIssueDialog(
                    AudiometryIssueDialogs.OTHER
                ), isBilateral
            )
        dialogFragment.showIssue(host)

        host.getRemoteCheckAnalyticsLogger().logAnalyticsAlert(
            AnalyticsAlertScreen.PROCESSOR_SYNC_TIMEOUT
        )
    }

    /**
     * Show a dialog notifying the user on a connection timeout issue
     * @param locus the impacted locus
     */
    fun showUnableConnectLocusDialog(host: Fragment, locus: Locus) {
        // Skip when an issue dialog is already shown, so repeated timeouts neither stack dialogs
        // nor log the alert again.
        if (!host.isIssueDialogShown()) {
            createDisconnectedLocusDialog(
                titleResId = R.string.remote_check_error_disconnected_bilateral_locus_title,
                descriptionResId = R.string.remote_check_error_disconnected_bilateral_locus_message,
                primaryButtonResId = R.string.remote_check_error_disconnected_bilateral_locus_button_secondary_text,
                secondaryButtonResId = 0,
                locus = locus,
                formatMessage = true,
                hasOptionsMenu = false,
                dialogId = encodeAudiometryIssueDialog(AudiometryIssueDialogs.OTHER)
            ).showIssue(host)
            host.getRemoteCheckAnalyticsLogger().logAnalyticsAlert(
                AnalyticsAlertScreen.PROCESSOR_CONNECT_TIMEOUT
            )
        }
    }

    /**
     * Hide the dialog notifying the user on a connection timeout issue
     * @param locus the impacted locus
     */
    fun hideUnableConnectLocusDialog(host: Fragment, locus: Locus) {
        (host.findIssueDialog() as? DisconnectedLocusDialogFragment)
            ?.takeUnless { it.locus != locus }
            ?.let {
                // Only removed when the shown dialog is a DisconnectedLocusDialogFragment for this
                // same locus; a dialog for another locus stays.
                host.remove(it)
            }
    }
}
