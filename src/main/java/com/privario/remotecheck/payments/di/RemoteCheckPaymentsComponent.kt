/*
 * Contract both payments components implement: callers get the two screen presenters and the
 * payment manager from it, and inject into BillingInformationFragment.
 */
package com.privario.remotecheck.payments.di

import com.privario.remotecheck.payments.data.PaymentManager
import com.privario.remotecheck.payments.screen.BillingInformation
import com.privario.remotecheck.payments.screen.PaymentDetails
import com.privario.remotecheck.payments.ui.fragment.BillingInformationFragment

interface RemoteCheckPaymentsComponent {

    fun paymentDetailsPresenter(): PaymentDetails.Presenter

    fun billingInformationPresenter(): BillingInformation.Presenter

    fun inject(target: BillingInformationFragment)

    fun providePaymentManager(): PaymentManager
}
