/*
 * Asks the root-control view to show more for one control; the star projection accepts a control
 * of any type argument.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.core.model.Control
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ShowMoreViewAction<V : MvpView>(
    private val control: Control<*>
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as RootControl.View).onShowMore(control)
    }
}
