/*
 * View action, created by PaymentRunnable, that tells the view to open payment details through
 * onNavigateToPaymentDetails.
 */
package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

class PaymentFromRunnableViewAction : ViewAction<RemoteCheckHome.View> {
    override fun run(view: RemoteCheckHome.View) {
        view.onNavigateToPaymentDetails()
    }
}
