/*
 * View action that casts the attached view to RootControl.View and hands it the presenter's
 * controls as they are when the action runs.
 */
package com.privario.nucleussmart.controls.screen.control

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class ControlsUpdatedAction<V : MvpView>(
    private val presenter: RootControl.Presenter
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) = (view as RootControl.View).onControlsUpdated(presenter.controls)
}
