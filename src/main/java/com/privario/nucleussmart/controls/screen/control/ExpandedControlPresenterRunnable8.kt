/*
 * A Runnable that pushes the presenter's current controls to the screen presenter's view, reading
 * them at run time and doing nothing when no view is attached.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.screen.Screen

class ExpandedControlPresenterRunnable8(
    private val screenPresenter: Screen.Presenter<ExpandedControl.View>,
    private val presenter: ExpandedControl.Presenter
) : Runnable {
    override fun run() {
        screenPresenter.ifViewAttached { view ->
            (view as ExpandedControl.View)
                .onControlsUpdated(presenter.currentControls)
        }
    }
}
