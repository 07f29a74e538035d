/*
 * Delivers a laterality fixed at construction, whereas the connector-based actions read laterality
 * when they run.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.sabretooth.model.Laterality
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class LateralityChangedAction<V : MvpView>(
    private val laterality: Laterality
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as RootControl.View).onLateralityChanged(laterality)
    }
}
