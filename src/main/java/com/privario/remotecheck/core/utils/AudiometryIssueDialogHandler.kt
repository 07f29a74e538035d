package com.privario.remotecheck.core.utils

/**
 * Listener interface for handling [AudiometryIssueDialogs].
 */
interface AudiometryIssueDialogHandler {
    /**
     * The return value tells the caller whether the click was consumed.
     */
    fun onAudiometryIssueDialog(
        issue: AudiometryIssueDialogs,
        isPrimary: Boolean
    ): Boolean
}
