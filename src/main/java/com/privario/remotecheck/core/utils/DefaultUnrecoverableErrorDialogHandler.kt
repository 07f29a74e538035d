/*
 * Handles only dialogs whose id decodes to UNRECOVERABLE_ERROR: either button leaves remote check
 * through the host activity's RemoteCheckExitNavigation, and any other type returns false so the
 * press passes on.
 */
package com.privario.remotecheck.core.utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.privario.remotecheck.core.navigation.RemoteCheckExitNavigation
import com.privario.sabretooth.util.getNavigation

/**
 * Default [DialogEventsHandler]
 *
 * Exits remote check when a button of the unrecoverable error dialog was pressed.
 *
 */
public class DefaultUnrecoverableErrorDialogHandler(
    private val host: Fragment,
) : DialogEventsHandler {

    /**
     * @see DialogEventsHandler.interceptButtonEvent
     */
    public override fun interceptButtonEvent(dialog: DialogFragment, dialogId: Int, isPrimary: Boolean): Boolean {
        // The type comes from the id's high bits, so id 0x105 decodes to ordinal 1,
        // UNRECOVERABLE_ERROR.
        return when (decodeDialogId(dialogId).first) {
            DialogType.UNRECOVERABLE_ERROR -> {
                with(host.requireActivity().getNavigation<RemoteCheckExitNavigation>()) { host.onExitRemoteCheck() }
                true
            }
            else -> false
        }
    }
}
