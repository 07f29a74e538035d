/*
 * View action that passes the reason from a NoPaymentRequired outcome on to the view.
 */
package com.privario.remotecheck.home.screen

import com.privario.remotecheck.payments.model.PaymentRequestOutcome
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class NoPaymentRequiredAction<V : MvpView>(
    private val outcome: PaymentRequestOutcome?
) : MvpBasePresenter.ViewAction<V> {

    /**
     * The outcome is nullable, but a null or any other outcome subtype makes the cast throw when
     * this runs.
     */
    override fun run(view: V) {
        (view as RemoteCheckHome.View).onNoPaymentRequired((outcome as PaymentRequestOutcome.NoPaymentRequired).reason)
    }
}
