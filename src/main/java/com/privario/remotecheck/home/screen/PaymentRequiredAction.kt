/*
 * View action that shows payment details from a PaymentRequired outcome along with the clinic
 * name, using an empty string when the name is null.
 */
package com.privario.remotecheck.home.screen

import com.privario.remotecheck.payments.model.PaymentRequestOutcome
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class PaymentRequiredAction<V : MvpView>(
    private val outcome: PaymentRequestOutcome?,
    private val clinicName: String?
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        with(view as RemoteCheckHome.View) {
            // Any outcome other than PaymentRequired, including null, makes this cast throw before
            // the view is called.
            onShowPaymentRequired(
                details = (outcome as PaymentRequestOutcome.PaymentRequired).details,
                clinicName = clinicName.orEmpty()
            )
        }
    }
}
