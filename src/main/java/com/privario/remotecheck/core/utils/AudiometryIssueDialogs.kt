package com.privario.remotecheck.core.utils

/**
 * Enumeration of the possible issue dialogs linked to the audiometry usecase.
 */
enum class AudiometryIssueDialogs {
    /**
     * An ordinal taken from a dialog id indexes this list, so reordering changes which dialog a
     * stored id maps to.
     */
    STREAMING_ISSUES,
    OTHER
}
