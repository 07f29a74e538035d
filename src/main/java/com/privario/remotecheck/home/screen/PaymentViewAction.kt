/*
 * Stateless view action that calls onNavigateToPaymentDetails on the view it is run against.
 */
package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class PaymentViewAction : MvpBasePresenter.ViewAction<RemoteCheckHome.View> {
    override fun run(view: RemoteCheckHome.View) {
        view.onNavigateToPaymentDetails()
    }
}
