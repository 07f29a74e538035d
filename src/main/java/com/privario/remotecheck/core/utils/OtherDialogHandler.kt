package com.privario.remotecheck.core.utils

/**
 * This handler is used for other dialogs that are not part of Remote Check's main dialog flows.
 */
interface OtherDialogHandler {

    /**
     * Handles a button press on such a dialog, [isPrimary] being `true` for the primary button.
     */
    fun onOtherDialog(isPrimary: Boolean): Boolean
}
