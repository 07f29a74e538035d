/*
 * Callback that sends a message through the fragment's view model without passing any text.
 */
package com.privario.remoteassist.chat.ui.fragment

/**
 * SendMessage action following [RemoteSessionFragment].
 */
internal class SendMessageAction(
    private val fragment: RemoteSessionFragment
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.sendMessage()
    }
}
