/*
 * A Mosby view action that, when run, passes the presenter's controls to an ExpandedControl.View;
 * the controls are read at run time, not when the action is built.
 */
package com.privario.nucleussmart.controls.screen.control

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ExpandedControlPresenterAction7<V : MvpView>(private val presenter: ExpandedControl.Presenter) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as ExpandedControl.View).onControlsUpdated(presenter.currentControls)
    }
}
