package com.privario.remotecheck.core.utils

/**
 * Listener interface for the [AshaCompatibilityType] dialogs
 */
interface AshaCompatibilityDialogHandler {

    /**
     * Invoked when a button of one of the [AshaCompatibilityType] dialogs is clicked.
     *
     * Note: It's up to the consumer to close the dialog.
     *
     * @param type The type of the dialog
     * @param isPrimary Whether is the primary or secondary button clicked
     * @return Boolean indicating whether it was handled
     */
    fun onAshaCompatibilityDialog(type: AshaCompatibilityType, isPrimary: Boolean): Boolean
}
