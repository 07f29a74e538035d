/*
 * Shows disconnection and status error dialogs. Every method first dismisses all dialogs on the
 * host, then shows its dialog through showIssue.
 */
package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.ui.fragment.RemoteCheckAlertsDialogFragment
import com.privario.sabretooth.model.Locus

interface RemoteCheckProcessorStatusErrorDialogNotifier {
    fun showCancellableDisconnectedErrorDialog(host: Fragment) {
        host.dismissAllDialogs()
        RemoteCheckAlertsDialogFragment.newInstance(true).showIssue(host)
    }

    fun showDisconnectedLocusError(locus: Locus, host: Fragment, dialogId: UByte) {
        host.dismissAllDialogs()
        // The caller's raw dialogId is encoded under the OTHER type before the dialog for this
        // locus is built.
        createDisconnectedBilateralLocusDialog(locus, encodeDialogId(DialogType.OTHER, dialogId)).showIssue(host)
    }

    /**
     * Runs the same steps as showCancellableDisconnectedErrorDialog, an alerts dialog created with
     * true.
     */
    fun showCancellableStatusErrorDialog(host: Fragment) {
        host.dismissAllDialogs()
        RemoteCheckAlertsDialogFragment.newInstance(true).showIssue(host)
    }
}
