/*
 * Turns a dialog button press, already split into dialog kind and primary or secondary, into one
 * of the constructor callbacks or a navigation step on the host fragment's activity. Every method
 * except onOtherDialog returns true, so the press counts as consumed, while onOtherDialog returns
 * false. The nullable callbacks are forced with !! only in the cases that use them, so a caller
 * that can show those dialogs must pass them.
 */
package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment

import com.privario.remotecheck.core.navigation.AudiometryIssueNavigation
import com.privario.remotecheck.core.screen.DiagnosticsState
import com.privario.sabretooth.util.getNavigation

/**
 * Default [DialogTypeEventsHandler]
 *
 * Invokes the given callbacks when a dialog primary or secondary button was pressed.
 *
 */
public class DefaultDialogTypeEventsHandler(
    private val host: Fragment,
    private val onExitConfirmed: () -> Unit,
    private val onSendDiagnostics: (() -> Unit)? = null,
    private val onContactCustomerService: (() -> Unit)? = null,
    private val onAshaCompatibilityLearnMore: (() -> Unit)? = null,
    private val onAshaCompatibilityContinue: (() -> Unit)? = null,
) : DialogTypeEventsHandler {

    /**
     * @see AudiometryIssueDialogHandler.onAudiometryIssueDialog
     */
    public override fun onAudiometryIssueDialog(issue: AudiometryIssueDialogs, isPrimary: Boolean): Boolean {
        val onClick = when {
            // The secondary button always confirms exit, whatever the issue.
            !isPrimary -> onExitConfirmed
            else -> when (issue) {
                AudiometryIssueDialogs.STREAMING_ISSUES -> {
                    // Streaming issues navigate instead of calling back, then return before the
                    // shared invoke below.
                    with(host.requireActivity().getNavigation<AudiometryIssueNavigation>()) {
                        host.onAudiometryIssueStreaming()
                    }
                    return true
                }
                AudiometryIssueDialogs.OTHER -> onExitConfirmed
                else -> return true
            }
        }
        onClick.invoke()
        return true
    }

    /**
     * @see DiagnosticsDialogHandler.onDiagnosticsDialog
     */
    public override fun onDiagnosticsDialog(state: DiagnosticsState, isPrimary: Boolean): Boolean {
        val onClick = when (state) {
            DiagnosticsState.UNEXPECTED_ERROR,
            DiagnosticsState.FAILED_TO_SEND,
            -> {
                // Primary sends diagnostics and secondary exits; states outside the four listed
                // are consumed with no action.
                if (isPrimary) onSendDiagnostics!! else onExitConfirmed
            }
            DiagnosticsState.REPEAT,
            DiagnosticsState.SENT,
            -> {
                // Here the roles flip: primary exits, and secondary needs onContactCustomerService
                // to be set.
                if (isPrimary) onExitConfirmed else onContactCustomerService!!
            }
            else -> return true
        }
        onClick.invoke()
        return true
    }

    /**
     * @see ExitDialogHandler.onExitDialog
     */
    public override fun onExitDialog(isPrimary: Boolean): Boolean {
        if (isPrimary) {
            // Primary means stay: only the dialog tagged as the any-dialog is removed.
            host.dismissAnyDialog()
        } else {
            onExitConfirmed.invoke()
        }
        return true
    }

    /**
     * @see OtherDialogHandler.onOtherDialog
     */
    public override fun onOtherDialog(isPrimary: Boolean): Boolean {
        // False lets the caller try the next handler or fall back to its default.
        return false
    }

    /**
     * @see AshaCompatibilityDialogHandler.onAshaCompatibilityDialog
     */
    public override fun onAshaCompatibilityDialog(type: AshaCompatibilityType, isPrimary: Boolean): Boolean {
        val onClick = when {
            // For example, primary on INCOMPATIBLE_OS runs onAshaCompatibilityContinue, primary on
            // any other type exits, and secondary always runs the learn-more callback.
            !isPrimary -> onAshaCompatibilityLearnMore!!
            type == AshaCompatibilityType.INCOMPATIBLE_OS -> onAshaCompatibilityContinue!!
            else -> onExitConfirmed
        }
        onClick.invoke()
        return true
    }

    /**
     * @see UnrecoverableErrorDialogHandler.onUnrecoverableErrorDialog
     */
    public override fun onUnrecoverableErrorDialog(isPrimary: Boolean): Boolean {
        // Both buttons exit.
        onExitConfirmed.invoke()
        return true
    }
}
