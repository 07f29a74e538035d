/*
 * Supplies default payments-flow navigation as extension methods on Fragment, so a host
 * implementing this interface inherits these bodies. Four of the five actions swap in a new
 * fragment through navigateToFragment. The terms-of-use action instead launches a separate
 * activity by explicit class name.
 */
package com.privario.remotecheck.navigation

import android.content.ComponentName
import android.content.Intent

import androidx.fragment.app.Fragment

import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.home.ui.fragment.RemoteCheckHomeFragment
import com.privario.remotecheck.payments.navigation.RemoteCheckPaymentsNavigation
import com.privario.remotecheck.payments.ui.fragment.BillingInformationFragment
import com.privario.remotecheck.payments.ui.fragment.PaymentDetailsFragment

/**
 * The key and the value below go together as one Intent extra in onShowPaymentsTermsOfUse.
 */
private const val TYPE = "TYPE"
private const val ACTIVITY_TYPE_PAYMENTS_TERMS_OF_USE = 13

interface DefaultRemoteCheckPaymentsNavigation : RemoteCheckPaymentsNavigation {

    override fun Fragment.onShowPaymentDetails() {
        navigateToFragment(PaymentDetailsFragment.newInstance())
    }

    override fun Fragment.onPaymentSuccess() {
        // Unlike onNavigateToHome, this passes paid = true to the home fragment's factory.
        navigateToFragment(RemoteCheckHomeFragment.newInstance(paid = true))
    }

    override fun Fragment.onNavigateToHome() {
        navigateToFragment(RemoteCheckHomeFragment.newInstance())
    }

    override fun Fragment.onShowPaymentsTermsOfUse() {
        // The target is named by a string, not a class reference, so it is resolved only at run
        // time, in the package of requireActivity(). requireActivity throws if the fragment is not
        // attached.
        startActivity(
            Intent()
                .setComponent(
                    ComponentName(
                        requireActivity(),
                        "com.privario.nucleussmart.settings.ui.activity.SettingsActivity"
                    )
                )
                .putExtra(TYPE, ACTIVITY_TYPE_PAYMENTS_TERMS_OF_USE)
        )
    }

    override fun Fragment.onShowBillingInformation() {
       navigateToFragment(BillingInformationFragment.newInstance())
    }
}
