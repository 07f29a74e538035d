package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment

interface RemoteCheckDataSyncErrorDialogNotifier {

    /**
     * Shows the data sync error dialog.
     *
     * @param host the host [Fragment]
     */
    fun showDataSyncErrorDialog(host: Fragment) {
        // Clears any open dialog first; uses index 0 of the OTHER type, shared with any other
        // OTHER dialog given 0.
        host.dismissAllDialogs()
        (createDataSyncErrorDialog(encodeDialogId(DialogType.OTHER, 0u))).showAny(host)
    }
}
