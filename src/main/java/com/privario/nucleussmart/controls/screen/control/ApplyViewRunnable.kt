/*
 * Runnable that, only while a view is attached to the screen presenter, pushes the presenter's
 * current controls to it.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.screen.Screen

internal class ApplyViewRunnable(
    private val screenPresenter: Screen.Presenter<RootControl.View>,
    private val presenter: RootControl.Presenter
) : Runnable {

    override fun run() {
        screenPresenter.ifViewAttached(ControlsUpdatedAction(presenter))
    }
}
