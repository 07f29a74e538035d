/*
 * Composes the clinician-has-left dialog for the given state and wires its wait, exit and dismiss
 * actions to the fragment's view model.
 */
package com.privario.remoteassist.chat.ui.fragment

import androidx.compose.runtime.Composable
import com.privario.remoteassist.chat.ui.compose.screen.ClinicianHasLeftCallDialog
import com.privario.remoteassist.chat.usecase.ClinicianLeftCallState

class ClinicianHasLeftCallContent(private val fragment: RemoteSessionFragment) {

    @Suppress("FunctionNaming")
    @Composable
    operator fun invoke(state: ClinicianLeftCallState) {
        // Dismissing the dialog is handled the same way as choosing to wait, so only the exit
        // button reaches onClinicianLeftEndCallClicked.
        ClinicianHasLeftCallDialog(
            state = state,
            onWaitForClinicianClicked = { fragment.viewModel.onWaitForClinicianClicked() },
            onExitClicked = { fragment.viewModel.onClinicianLeftEndCallClicked() },
            onDismissRequest = { fragment.viewModel.onWaitForClinicianClicked() }
        )
    }

}
