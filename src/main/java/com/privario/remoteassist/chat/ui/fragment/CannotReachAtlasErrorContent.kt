/*
 * Shows the cannot-reach-Atlas error dialog during composition and routes its two buttons to the
 * fragment's view model.
 */
package com.privario.remoteassist.chat.ui.fragment

import androidx.compose.runtime.Composable
import com.privario.remoteassist.chat.ui.compose.screen.CannotReachAtlasErrorDialog

class CannotReachAtlasErrorContent(private val fragment: RemoteSessionFragment) {

    @Suppress("FunctionNaming")
    @Composable
    operator fun invoke() {
        // The primary button navigates back, and the secondary one leaves remote assist
        // altogether.
        CannotReachAtlasErrorDialog(
            onPrimaryButtonClicked = { fragment.viewModel.onNavigateBack() },
            onSecondaryButtonClicked = { fragment.viewModel.onExitRemoteAssist() }
        )
    }

}
