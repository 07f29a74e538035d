/*
 * Shows the call-failed dialog and wires its try-again and end-call buttons to action objects that
 * forward to the fragment.
 */
package com.privario.remoteassist.chat.ui.fragment

import androidx.compose.runtime.Composable
import com.privario.remoteassist.chat.ui.compose.screen.CallFailedDialog

/**
 * Implementation for call failed dialog actions following [RemoteSessionFragment].
 */
internal class CallFailedDialogContent(
    private val fragment: RemoteSessionFragment
) {
    @Composable
    operator fun invoke() {
        // Both actions are rebuilt on every recomposition and keep only the fragment reference.
        CallFailedDialog(
            tryAgainClicked = CallFailedTryAgainAction(fragment),
            endCallClicked = CallFailedEndCallAction(fragment)
        )
    }
}
