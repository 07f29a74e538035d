package com.privario.remotecheck.core.utils

/**
 * Works as a single handler for an unrecoverable error dialog.
 */
interface UnrecoverableErrorDialogHandler {

    /**
     * Called when an unrecoverable error occurs.
     * @param isPrimary true if the error concerns the primary device
     *
     * @return true if unrecoverable error dialog state handled; false otherwise
     */
    fun onUnrecoverableErrorDialog(
        isPrimary: Boolean
    ): Boolean
}
