package com.privario.remoteassist.chat.ui.fragment

/**
 * Toggle audio enabled action following [RemoteSessionFragment].
 */
internal class ToggleAudioEnabledAction(private val fragment: RemoteSessionFragment): () -> Unit {
    /**
     * Reads the fragment's view model at click time, not when constructed.
     */
    override fun invoke() {
        fragment.viewModel.toggleAudioEnabledState()
    }
}
