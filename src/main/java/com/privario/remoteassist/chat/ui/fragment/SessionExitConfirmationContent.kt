/*
 * Composes the session exit confirmation dialog and routes its buttons to the fragment's view
 * model.
 */
package com.privario.remoteassist.chat.ui.fragment

import androidx.compose.runtime.Composable
import com.privario.remoteassist.chat.ui.compose.screen.SessionExitConfirmationDialog

class SessionExitConfirmationContent(private val fragment: RemoteSessionFragment) {

    @Suppress("FunctionNaming")
    @Composable
    operator fun invoke() {
        // Confirming ends the session with true, while cancelling reports to the view model that
        // the end request was withdrawn.
        SessionExitConfirmationDialog(
            onPrimaryButtonClicked = { fragment.viewModel.endSession(true) },
            onSecondaryButtonClicked = { fragment.viewModel.endSessionRequestCanceled() },
        )
    }

}
