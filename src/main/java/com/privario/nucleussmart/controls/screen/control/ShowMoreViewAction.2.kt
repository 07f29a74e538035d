package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.core.model.Control
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Runs only on a view implementing RootControl.View; any other MvpView makes the cast throw
 * ClassCastException.
 */
class ShowMoreViewAction<V : MvpView>(
        private val control: Control
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as RootControl.View).onShowMore(control)
    }
}
