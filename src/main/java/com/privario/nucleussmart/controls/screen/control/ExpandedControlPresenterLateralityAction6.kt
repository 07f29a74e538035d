/*
 * A Mosby view action that passes the laterality captured at construction to the view's
 * onLateralityChanged.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.model.Laterality
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ExpandedControlPresenterLateralityAction6<V : MvpView>(private val laterality: Laterality) : MvpBasePresenter.ViewAction<V> {
    /**
     * A view that is not an ExpandedControl.View makes this cast throw.
     */
    override fun run(view: V) {
        (view as ExpandedControl.View).onLateralityChanged(laterality)
    }
}
