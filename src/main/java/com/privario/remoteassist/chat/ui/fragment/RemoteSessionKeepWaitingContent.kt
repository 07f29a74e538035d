/*
 * Composes the keep-waiting dialog, which is only offered for the AboutToLeave waiting state, and
 * sends its leave and keep-waiting clicks to the fragment's view model.
 */
package com.privario.remoteassist.chat.ui.fragment

import androidx.compose.runtime.Composable
import com.privario.remoteassist.chat.ui.compose.screen.KeepWaitingDialog
import com.privario.remoteassist.chat.usecase.RecipientWaitingState

class RemoteSessionKeepWaitingContent(private val fragment: RemoteSessionFragment) {

    @Suppress("FunctionNaming")
    @Composable
    operator fun invoke(state: RecipientWaitingState.AboutToLeave) {
        // The state is passed to the dialog unchanged so that the dialog can render it.
        KeepWaitingDialog(
            state = state,
            onLeaveCallClicked = { fragment.viewModel.waitingDialogOnLeaveCallClicked() },
            onKeepWaitingClicked = { fragment.viewModel.waitingDialogOnKeepWaitingClicked() },
        )
    }

}
