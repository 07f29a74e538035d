/*
 * Callback that asks the fragment's view model to open text chat.
 */
package com.privario.remoteassist.chat.ui.fragment

class OpenTextChatAction(private val fragment: RemoteSessionFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.openTextChat()
    }
}
