/*
 * Ends the session with false, whereas the exit confirmation dialog passes true.
 */
package com.privario.remoteassist.chat.ui.fragment

class EndSessionFalseAction(private val fragment: RemoteSessionFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.endSession(false)
    }
}
