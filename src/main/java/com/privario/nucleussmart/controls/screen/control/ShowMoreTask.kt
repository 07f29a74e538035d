/*
 * Runnable that, on each run, builds a ShowMoreViewAction for the given control and passes it to
 * the presenter's ifViewAttached.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.core.model.Control
import com.privario.sabretooth.screen.Screen

class ShowMoreTask(
        private val presenter: Screen.Presenter<RootControl.View>,
        private val control: Control<*>
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(ShowMoreViewAction(control))
    }
}
