/*
 * A Runnable that keeps a presenter and a Locus and on each run passes a new
 * UnilateralPreparingDeferredViewAction to ifViewAttached.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpView

class UnilateralPreparingRunnable<V: MvpView> (
        private val presenter: Screen.Presenter<V>,
        private val locus: Locus

): Runnable {

    override fun run() {
        presenter.ifViewAttached(UnilateralPreparingDeferredViewAction<V>(locus))
    }

}
