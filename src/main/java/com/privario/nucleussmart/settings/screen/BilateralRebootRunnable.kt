/*
 * A Runnable that keeps a presenter and a Locus and, each time it runs, gives the presenter's
 * ifViewAttached a new BilateralRebootDeferredViewAction for that locus.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpView

class BilateralRebootRunnable<V: MvpView>(
        private val presenter: Screen.Presenter<V>,
        private val locus: Locus

): Runnable {

    override fun run() {
        presenter.ifViewAttached(BilateralRebootDeferredViewAction<V>(locus))
    }

}
