package com.privario.remotecheck.core.utils

import androidx.fragment.app.DialogFragment

import com.privario.remotecheck.core.screen.DiagnosticsState

/**
 * Router of interceptEvent function by type and send its clicked event.
 *
 */
public interface DialogTypeEventsHandler : DialogEventsHandler,
    ExitDialogHandler,
    OtherDialogHandler,
    AshaCompatibilityDialogHandler,
    UnrecoverableErrorDialogHandler,
    DiagnosticsDialogHandler,
    AudiometryIssueDialogHandler {

    /**
     * Detect dialog type based on its id then promote clicked event to its corresponding callback.
     *
     * @return true if the dialog event was intercepted by its callback.
     */
    public override fun interceptButtonEvent(dialog: DialogFragment, dialogId: Int, isPrimary: Boolean): Boolean {
        // The raw low byte is turned back into an enum ordinal; a value beyond that enum's size
        // throws ArrayIndexOutOfBoundsException.
        val (type, rawDialogId) = decodeDialogId(dialogId)
        // The when is exhaustive over DialogType, so adding a type forces a new branch here.
        return when (type) {
            DialogType.ASHA_COMPATIBILITY -> onAshaCompatibilityDialog(
                AshaCompatibilityType.values()[rawDialogId.toInt()],
                isPrimary,
            )
            DialogType.UNRECOVERABLE_ERROR -> onUnrecoverableErrorDialog(isPrimary)
            DialogType.AUDIOMETRY_ISSUE -> onAudiometryIssueDialog(
                AudiometryIssueDialogs.values()[rawDialogId.toInt()],
                isPrimary,
            )
            DialogType.EXIT -> onExitDialog(isPrimary)
            // OTHER dialogs return whatever onOtherDialog returns; the default implementation
            // declines them.
            DialogType.OTHER -> onOtherDialog(isPrimary)
            DialogType.DIAGNOSTICS -> onDiagnosticsDialog(
                DiagnosticsState.values()[rawDialogId.toInt()],
                isPrimary,
            )
        }
    }
}
