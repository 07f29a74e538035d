/*
 * A Runnable that holds a presenter, an isBleOn flag and a Locus, and on each run gives
 * ifViewAttached a new UnilateralDisconnectedDeferredViewAction built from both values.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpView

class UnilateralDisconnectedRunnable<V: MvpView> (
        private val presenter: Screen.Presenter<V>,
        private val isBleOn: Boolean,
        private val locus: Locus

): Runnable {

    override fun run() {
        presenter.ifViewAttached(UnilateralDisconnectedDeferredViewAction<V>(isBleOn, locus))
    }

}
