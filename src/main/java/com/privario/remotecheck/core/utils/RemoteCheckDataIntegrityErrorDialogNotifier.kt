/*
 * Closes any open dialogs, then shows the data integrity error dialog with an UNRECOVERABLE_ERROR
 * ID.
 */
package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment

interface RemoteCheckDataIntegrityErrorDialogNotifier {

    fun showDataIntegrityErrorDialog(host: Fragment) {
        host.dismissAllDialogs()
        (createDataIntegrityErrorDialog(encodeDialogId(DialogType.UNRECOVERABLE_ERROR, 0u))).showIssue(host)
    }
}
