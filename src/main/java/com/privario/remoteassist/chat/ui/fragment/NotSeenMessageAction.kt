package com.privario.remoteassist.chat.ui.fragment

/**
 * Not seen message action following [RemoteSessionFragment].
 */
internal class NotSeenMessageAction(private val fragment: RemoteSessionFragment): () -> Unit {
    /**
     * Reads the fragment's view model at click time, not when constructed.
     */
    override fun invoke() {
        fragment.viewModel.onNotSeenMessagePressed()
    }
}
