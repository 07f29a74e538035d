package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment

/**
 * Handles displaying security token specific dialogs.
 */
internal interface RemoteCheckSecurityTokenIssueDialogNotifier {

    /**
     * Shows the security token upgrade dialog if no other dialog is showing.
     */
    fun Fragment.showSecurityTokenUpgradeError(dialogId: UByte) {
        // Only shows when nothing else is on screen, so an already visible dialog is never
        // replaced or stacked on.
        if (!isAnyDialogShown()) {
            (createSecurityTokenUpgradeExceptionIssueDialog(encodeDialogId(DialogType.OTHER, dialogId))).showAny(this)
        }
    }
}
