/*
 * Callback that closes the chat through the fragment's view model.
 */
package com.privario.remoteassist.chat.ui.fragment

/**
 * CloseChat action following [RemoteSessionFragment].
 */
internal class CloseChatAction(private val fragment: RemoteSessionFragment): () -> Unit {
    override fun invoke() {
        fragment.viewModel.closeChat()
    }
}
