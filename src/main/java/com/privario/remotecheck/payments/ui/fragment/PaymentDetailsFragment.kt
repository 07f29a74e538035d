/*
 * Shows what a remote check costs and which clinic it is for, and lets the user pay now or later.
 * The payments component supplies an MVP presenter. It calls back into onShowPaymentDetails,
 * onShowCustomerSupport, onShowTermsOfUse, onShowPayLaterDialog and showError. The fragment passes
 * clicks on support, terms, pay later, the toolbar's navigation icon and back to that presenter.
 * Pay now skips the presenter and opens billing through the activity's navigation. The pay-later
 * dialog's result returns through dialogEventsHandlers, and analytics records the screen being
 * shown, hidden and aborted.
 */
package com.privario.remotecheck.payments.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.navigation.DiagnosticsContainerNavigation
import com.privario.remotecheck.core.utils.DialogEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsInterceptor
import com.privario.remotecheck.core.utils.OtherDialogEventsHandler
import com.privario.remotecheck.core.utils.RemoteCheckPaymentsDialogNotifier
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.remotecheck.payments.R
import com.privario.remotecheck.payments.databinding.FragmentPaymentDetailsBinding
import com.privario.remotecheck.payments.di.getPaymentsComponent
import com.privario.remotecheck.payments.model.RequiredPaymentDetails
import com.privario.remotecheck.payments.navigation.RemoteCheckPaymentsNavigation
import com.privario.remotecheck.payments.screen.PaymentDetails
import com.privario.remotecheck.payments.utils.formattedAmount
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.FormatUtils
import com.privario.sabretooth.util.enterFullScreenShowStatusBar
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.startSafeUriIntent
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow

/**
 * A fragment that displays the information for paying.
 *
 */
class PaymentDetailsFragment : BaseMvpFragment<PaymentDetails.View, PaymentDetails.Presenter>(),
        PaymentDetails.View, DialogEventsInterceptor {

    /**
     * Handles a dialog result by first dismissing every dialog this notifier shows, then returning
     * true in every case.
     */
    override val dialogEventsHandlers = arrayOf<DialogEventsHandler>(OtherDialogEventsHandler { _, aborted ->
        dialogNotifier.dismissAll(this)

        // Only an aborted result logs the abort and leaves for home. Other results just close the
        // dialogs and keep the user on this screen.
        if (aborted) {
            getRemoteCheckAnalyticsLogger().logPaymentDetails(AnalyticsScreenOperation.ABORTED)
            with(requireActivity().getNavigation<RemoteCheckPaymentsNavigation>()) { onNavigateToHome() }
        }
        true
    })

    /**
     * Used both to show the pay-later dialog and to dismiss it from the handler above.
     */
    private val dialogNotifier: RemoteCheckPaymentsDialogNotifier = RemoteCheckPaymentsDialogNotifier()

    override val bindingWrapper = ViewBindingWrapper<FragmentPaymentDetailsBinding>(FragmentPaymentDetailsBinding::inflate)

    /**
     * requireBinding is valid only while a view exists, so binding may be read only between view
     * creation and view destruction.
     */
    private val binding: FragmentPaymentDetailsBinding
        get() = bindingWrapper.requireBinding()

    override fun createPresenter() = getPaymentsComponent().paymentDetailsPresenter()

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so full-screen mode comes back after the user returns from an
        // external link or another screen.
        enterFullScreenShowStatusBar(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            setupToolbar(toolbar)

            // FormatUtils is the receiver here so that setTextWithLink can be called on the text
            // views. Each link's click is routed to the presenter.
            with(FormatUtils) {
                txtSupport.setTextWithLink(R.string.payment_details_support,
                        R.color.link_white) { presenter.processCustomerServiceClick() }

                txtTermsNotice.setTextWithLink(R.string.payment_details_terms_notice,
                        R.color.link_white) { presenter.processTermsOfUseClick() }
            }

            btnPayNow.setOnClickListener {
                // The with block puts the navigation in scope, and this fragment is passed
                // explicitly as the receiver of onShowBillingInformation.
                with(requireActivity().getNavigation<RemoteCheckPaymentsNavigation>()) {
                    this@PaymentDetailsFragment.onShowBillingInformation()
                }
            }

            btnPayLater.setOnClickListener { presenter.processAbort() }
        }
    }

    override fun onShowPaymentDetails(details: RequiredPaymentDetails, clinicName: String?) {
        binding.apply {
            txtClinicName.text = clinicName
            // The template's argument is the remote_check string, so the product name comes from
            // resources rather than from details.
            txtProduct.text = getString(R.string.payment_details_product_amount, getString(R.string.remote_check))
            // clinicName may be null, which leaves the clinic field empty.
            txtAmount.text = details.formattedAmount
        }
    }

    override fun onShowCustomerSupport(url: String) {
        getRemoteCheckAnalyticsLogger().logPaymentCustomerService(AnalyticsScreenOperation.SHOW)
        startSafeUriIntent(url)
    }

    /**
     * Paired with onCleared below, so SHOW and HIDE are each logged once per fresh view and
     * presenter lifetime rather than on every resume.
     */
    override fun onFreshViewCreated() {
        super.onFreshViewCreated()
        getRemoteCheckAnalyticsLogger().logPaymentDetails(AnalyticsScreenOperation.SHOW)
    }

    override fun onShowTermsOfUse() {
        with(requireActivity().getNavigation<RemoteCheckPaymentsNavigation>()) { onShowPaymentsTermsOfUse() }
    }

    override fun onShowPayLaterDialog() {
        dialogNotifier.showPayLaterDialog(this)
    }

    /**
     * Every error leads to the same diagnostics dialog, labelled with this screen's name.
     */
    override fun showError(e: PaymentDetails.Error) {
        with(requireActivity().getNavigation<DiagnosticsContainerNavigation>()) {
            showDiagnosticsDialogInContainer("Payment Details")
        }
    }

    override fun onCleared() {
        super.onCleared()
        getRemoteCheckAnalyticsLogger().logPaymentDetails(AnalyticsScreenOperation.HIDE)
    }

    private fun setupToolbar(toolbar: Toolbar) = with(toolbar) {
        setToolbarTopMarginInWindow(this)

        // The navigation icon, the back press and the pay-later button all take the same presenter
        // path.
        setNavigationOnClickListener {
            presenter.processAbort()
        }

        onBackPressedHandler = {
            presenter.processAbort()
        }

        setupDemoModeMenuItem(toolbar)
    }

    companion object {

        /**
         * Takes no arguments. The screen's data arrives from the presenter through
         * onShowPaymentDetails.
         */
        fun newInstance() = PaymentDetailsFragment()
    }

}
