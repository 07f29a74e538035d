/*
 * Passes presenter.controls to the view's onControlsUpdated, reading the list only when the action
 * executes.
 */
package com.privario.nucleussmart.controls.screen.control

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ControlsUpdatedAction13<V : MvpView>(
    private val presenter: RootControl.Presenter
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as RootControl.View).onControlsUpdated(presenter.controls)
    }
}
