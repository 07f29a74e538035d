/*
 * Composes the resend confirmation dialog while a sent message is pending and then confirms or
 * cancels its resend through the fragment's view model.
 */
package com.privario.remoteassist.chat.ui.fragment

import androidx.compose.runtime.Composable
import com.privario.remoteassist.chat.messenger.MessengerDao
import com.privario.remoteassist.chat.ui.compose.screen.ResendMessageConfirmationDialog
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable

class ResendMessageConfirmationContent(private val fragment: RemoteSessionFragment) {

    @Suppress("FunctionNaming")
    @Composable
    operator fun invoke(option: Option<MessengerDao.Message.Sent>) {
        // An empty Option turns into null, so nothing is composed and no dialog appears; otherwise
        // the captured message is the one that gets resent.
        option.toNullable()?.let { sent ->
            ResendMessageConfirmationDialog(
                onPrimaryButtonClicked = { fragment.viewModel.resendMessage(sent) },
                onSecondaryButtonClicked = { fragment.viewModel.cancelResendMessage() },
            )
        }
    }

}
