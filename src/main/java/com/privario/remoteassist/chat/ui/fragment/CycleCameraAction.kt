/*
 * Callback that asks the fragment's view model to cycle the camera.
 */
package com.privario.remoteassist.chat.ui.fragment

class CycleCameraAction(private val fragment: RemoteSessionFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.cycleCamera()
    }
}
