/*
 * Shows the exit confirmation dialog, but does nothing while the host already has any dialog.
 */
package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment

interface RemoteCheckExitDialogNotifier {

    fun showExitDialog(host: Fragment) {
        if (host.hasDialogs) {
            return
        }

        (createExitConfirmationDialog(encodeDialogId(DialogType.EXIT, 0u))).showAny(host)
    }
}
