package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment

import com.privario.remotecheck.core.model.AnalyticsAlertScreen

/**
 * Handles displaying remote check progress specific dialogs.
 */
internal interface RemoteCheckProgressIssueDialogNotifier {

    /**
     * Dismisses all shown dialogs, shows a payment network error dialog and logs the analytics alert.
     */
    fun Fragment.showPaymentNetworkError(dialogId: UByte) {
        // Clears every dialog first so the network error is the only one on screen, unlike the
        // security token path which yields to an existing dialog.
        dismissAllDialogs()
        (createPaymentStatusNetworkErrorDialog(encodeDialogId(DialogType.OTHER, dialogId))).showIssue(this)
        getRemoteCheckAnalyticsLogger().logAnalyticsAlert(AnalyticsAlertScreen.WAITING_FOR_INTERNET_ON_PAYMENTS)
    }
}
