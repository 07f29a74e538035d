/*
 * Declares the payments screen navigation actions as Fragment extension functions, so each call
 * needs a Fragment receiver in scope.
 */
package com.privario.remotecheck.payments.navigation

import androidx.fragment.app.Fragment

@Suppress("MethodOverloading")
interface RemoteCheckPaymentsNavigation {
    fun Fragment.onNavigateToHome()

    fun Fragment.onShowPaymentDetails()

    fun Fragment.onPaymentSuccess()

    fun Fragment.onShowBillingInformation()

    fun Fragment.onShowPaymentsTermsOfUse()
}
