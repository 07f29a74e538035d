/*
 * Mosby view action that casts the view to RootControl.View and calls onControlsCollapsed; any
 * other view type fails the cast.
 */
package com.privario.nucleussmart.controls.screen.control

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ControlsCollapsedNestedViewAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as RootControl.View).onControlsCollapsed()
    }
}
