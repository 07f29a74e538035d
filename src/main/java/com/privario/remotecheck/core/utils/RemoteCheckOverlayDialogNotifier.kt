/*
 * Shows at most one overlay dialog on a host fragment, giving way to issue and diagnostics
 * dialogs.
 */
package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.ui.dialog.OverlayDialogFragment

interface RemoteCheckOverlayDialogNotifier {

    fun showOverlay(host: Fragment, hasProgress: Boolean = false) {
        // While an issue or diagnostics dialog is up, any overlay is removed and no new one is
        // shown.
        if (host.isIssueDialogShown() || host.isDiagnosticsDialogShown()) {
            host.dismissOverlayDialog() // There can be only one
            return
        }

        if (host.isOverlayDialogShown()) return // Already showing

        OverlayDialogFragment.newInstance(hasProgress = hasProgress).show(host)
    }
}
