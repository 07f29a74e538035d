/*
 * Each run builds a ControlsUpdatedAction18 and hands it to ifViewAttached so the view gets the
 * controls.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.screen.Screen

class ControlsUpdatedRunnable18(
    private val screenPresenter: Screen.Presenter<RootControl.View>,
    private val presenter: RootControl.Presenter
) : Runnable {

    override fun run() =
        screenPresenter.ifViewAttached(ControlsUpdatedAction18(presenter))
}
