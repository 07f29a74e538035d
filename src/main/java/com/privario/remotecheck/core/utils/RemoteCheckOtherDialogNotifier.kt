package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.ui.fragment.SimpleRemoteCheckGenericDialogFragment

interface RemoteCheckOtherDialogNotifier {
    /**
     * Show any Other type dialog, with an encoded DialogId based on rawDialogId.
     */
    fun showOtherDialog(
        host: Fragment,
        rawDialogId: UByte,
        dialogCreator: (encodedDialogId: Int) -> SimpleRemoteCheckGenericDialogFragment,
    ) {
        // Do not show any Other dialogs if there are existing dialogs.
        if (host.hasDialogs) return

        // Other dialogs rank lowest: they never replace a dialog already on the host, unlike the
        // payment and error notifiers, which dismiss everything first.
        dialogCreator(encodeDialogId(DialogType.OTHER, rawDialogId)).showAny(host)
    }
}
