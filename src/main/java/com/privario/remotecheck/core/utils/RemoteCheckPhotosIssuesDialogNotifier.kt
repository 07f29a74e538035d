/*
 * Shows photo-flow error dialogs, each after clearing every dialog on the host.
 */
package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.AnalyticsAlertScreen

interface RemoteCheckPhotosIssuesDialogNotifier {

    fun showUnexpectedErrorDialog(host: Fragment) {
        host.dismissAllDialogs()

        // Encoded under UNRECOVERABLE_ERROR with raw id 0x00 and shown through showIssue. The
        // storage dialog below instead uses OTHER with the caller's id and showAny.
        createUnexpectedErrorDialog(
            encodeDialogId(
                DialogType.UNRECOVERABLE_ERROR,
                0x00u
            )
        ).showIssue(host)

        host.getRemoteCheckAnalyticsLogger().logAnalyticsAlert(AnalyticsAlertScreen.UNEXPECTED_ERROR)
    }

    fun showInsufficientStorageDialog(host: Fragment, dialogId: UByte) {
        host.dismissAllDialogs()

        createInsufficientStorageDialog(encodeDialogId(DialogType.OTHER, dialogId)).showAny(host)
    }
}
