/*
 * Runnable that, on each run, builds a nested controls-collapsed view action and passes it to the
 * presenter's ifViewAttached.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.screen.Screen

class ControlsCollapsedTask(
        private val presenter: Screen.Presenter<RootControl.View>
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(ControlsCollapsedNestedViewAction())
    }
}
