/*
 * View action that warns a payment may be required. A null clinic name reaches the view as an
 * empty string.
 */
package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class MayRequirePaymentAction<V : MvpView>(private val clinicName: String?) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as RemoteCheckHome.View).onShowMayRequirePayment(clinicName.orEmpty())
    }
}
