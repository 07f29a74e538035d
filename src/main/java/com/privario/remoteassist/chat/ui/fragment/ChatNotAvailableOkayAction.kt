package com.privario.remoteassist.chat.ui.fragment

/**
 * Chat not available action following [RemoteSessionFragment].
 */
internal class ChatNotAvailableOkayAction(private val fragment: RemoteSessionFragment): () -> Unit {
    /**
     * Reads the fragment's view model at click time, not when constructed.
     */
    override fun invoke() {
        fragment.viewModel.onChatNotAvailableOkayButtonPressed()
    }
}
