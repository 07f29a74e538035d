/*
 * Passes the call-failed dialog's try-again click to the fragment's view model.
 */
package com.privario.remoteassist.chat.ui.fragment

class CallFailedTryAgainAction(private val fragment: RemoteSessionFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.callFailedDialogTryAgainClicked()
    }
}
