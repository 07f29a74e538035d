/*
 * A Runnable that, each time it runs, hands a new BilateralRebootBothDeferredViewAction to the
 * presenter's ifViewAttached.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpView

class BilateralRebootBothRunnable<V: MvpView>(
        private val presenter: Screen.Presenter<V>

): Runnable {

    override fun run() {
        presenter.ifViewAttached(BilateralRebootBothDeferredViewAction<V>())
    }

}
