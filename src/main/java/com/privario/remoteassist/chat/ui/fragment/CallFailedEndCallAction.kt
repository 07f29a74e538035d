/*
 * Passes the call-failed dialog's end-call click to the fragment's view model.
 */
package com.privario.remoteassist.chat.ui.fragment

class CallFailedEndCallAction(private val fragment: RemoteSessionFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.callFailedDialogEndCallClicked()
    }
}
