/*
 * Callback that forwards each change of the typed message text to the fragment's view model.
 */
package com.privario.remoteassist.chat.ui.fragment

/**
 * Typed message changed action following [RemoteSessionFragment].
 */
internal class TypedMessageChangedAction(
    private val fragment: RemoteSessionFragment
) : (String) -> Unit {
    override fun invoke(typedMessage: String) {
        fragment.viewModel.typedMessageChanged(typedMessage)
    }
}
