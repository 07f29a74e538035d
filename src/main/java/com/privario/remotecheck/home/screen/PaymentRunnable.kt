/*
 * Runnable that, when executed, passes a new PaymentFromRunnableViewAction to the presenter's
 * ifViewAttached.
 */
package com.privario.remotecheck.home.screen

import com.privario.sabretooth.screen.Screen

class PaymentRunnable(private val presenter: Screen.Presenter<RemoteCheckHome.View>) : Runnable {

    override fun run() {
        presenter.ifViewAttached(PaymentFromRunnableViewAction())
    }
}
