/*
 * Asks a root-control view to expand the control whose integer id was fixed at construction.
 */
package com.privario.nucleussmart.controls.screen.control

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ExpandControlAction<V : MvpView>(
    private val id: Int
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as RootControl.View).onExpandControl(id)
    }
}
