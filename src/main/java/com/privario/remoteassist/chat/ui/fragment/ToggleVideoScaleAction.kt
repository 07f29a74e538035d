/*
 * Callback that asks the fragment's view model to toggle video scaling.
 */
package com.privario.remoteassist.chat.ui.fragment

class ToggleVideoScaleAction(private val fragment: RemoteSessionFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.toggleVideoScale()
    }
}
