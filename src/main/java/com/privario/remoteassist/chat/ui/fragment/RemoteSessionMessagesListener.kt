/*
 * Adapts the text chat adapter's listener callbacks to the fragment's view model by forwarding
 * link clicks and resend taps.
 */
package com.privario.remoteassist.chat.ui.fragment

import com.privario.remoteassist.chat.messenger.MessengerDao
import com.privario.remoteassist.chat.ui.adapter.TextChatAdapter

class RemoteSessionMessagesListener(private val fragment: RemoteSessionFragment) :
    TextChatAdapter.Listener {

    override fun onLinkClick(url: String) {
        fragment.viewModel.onLinkClick(url)
    }

    /**
     * Only asks for a resend, because the view model's resendMessage is called later from the
     * resend confirmation dialog.
     */
    override fun onResendMessage(message: MessengerDao.Message.Sent) {
        fragment.viewModel.requestResendMessage(message)
    }
}
