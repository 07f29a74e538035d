package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment

interface RemoteCheckDataSharingNotEnabledDialogNotifier {
    /**
     * Shows the dialog that data sharing is not enabled.
     *
     * @param host the host [Fragment]
     * @param dialogId the dialog ID
     */
    fun showDataSharingNotEnabledDialog(host: Fragment, dialogId: UByte) {
        host.dismissAllDialogs()
        (createDataSharingNotEnabledDialog(encodeDialogId(DialogType.OTHER, dialogId))).showAny(host)
    }
}
