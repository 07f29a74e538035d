package com.privario.remotecheck.core.utils

/**
 * Dialog types for dialog identifier.
 */
internal enum class DialogType {
    /**
     * Asha compatibility dialog.
     */
    ASHA_COMPATIBILITY,

    /**
     * Unrecoverable error dialog.
     */
    UNRECOVERABLE_ERROR,

    /**
     * Audiometry issue dialog.
     */
    AUDIOMETRY_ISSUE,

    /**
     * Diagnostics dialog.
     */
    DIAGNOSTICS,

    /**
     * User pressed exit button dialog.
     */
    EXIT,

    /**
     * Other dialog types.
     */
    OTHER,
}
