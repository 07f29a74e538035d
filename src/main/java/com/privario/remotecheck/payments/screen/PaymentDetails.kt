/*
 * Drives the payment details screen. The presenter loads the current request, asks the payment
 * manager whether payment is needed, and looks up the clinic name when the request has a clinic
 * reference, then passes both to the view. Every view callback runs on the handler's thread:
 * inline when already there, otherwise posted to it. Loading begins in start and is held in a
 * composite disposable that stop clears, so start and stop should come in pairs. A failure at any
 * step is reported as a single unexpected error.
 */
package com.privario.remotecheck.payments.screen

import com.privario.cds.ownedId
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.getCurrentRequest
import com.privario.remotecheck.core.utils.getClinicName
import com.privario.remotecheck.payments.data.PaymentManager
import com.privario.remotecheck.payments.model.PaymentRequestOutcome
import com.privario.remotecheck.payments.model.RequiredPaymentDetails
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.toNullable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Groups the view contract, the presenter and the error types for the payment details screen.
 */
object PaymentDetails {

    /**
     * Errors reach the view through showError, typed to this screen's Error hierarchy.
     */
    interface View : Screen.View<Error> {

        /**
         * Presents the payment details.
         */
        fun onShowPaymentDetails(details: RequiredPaymentDetails, clinicName: String?)

        /**
         * Shows the Pay Later dialog.
         */
        fun onShowPayLaterDialog()

        /**
         * Shows the terms of use.
         */
        fun onShowTermsOfUse()

        /**
         * Shows the customer support
         */
        fun onShowCustomerSupport(url: String)
    }

    /**
     * The presenter receives its data access, payment lookup and configuration through injection,
     * and reads no other shared state.
     */
    class Presenter @Inject constructor(
        private val dao: RemoteCheckDao,
        private val paymentManager: PaymentManager,
        private val appConfiguration: ApplicationConfiguration
    ) : Screen.Presenter<View>() {

        /* Private variables */
        private val disposables = CompositeDisposable()

        /**
         * An abort shows the pay-later dialog instead of leaving the screen directly, and does
         * nothing if no view is attached.
         */
        fun processAbort() {
            // Act directly when already on the handler's thread, otherwise post to it
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { view ->
                    view.onShowPayLaterDialog()
                }
            } else {
                handler.post {
                    ifViewAttached { view ->
                        view.onShowPayLaterDialog()
                    }
                }
            }
        }

        /**
         * The customer service URL is read from the configuration on each click, so the link
         * reflects the current configuration.
         */
        fun processCustomerServiceClick() {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached {
                    it.onShowCustomerSupport(appConfiguration.urls.customerService)
                }
            } else {
                handler.post {
                    ifViewAttached {
                        it.onShowCustomerSupport(appConfiguration.urls.customerService)
                    }
                }
            }
        }

        /**
         * Uses the same thread check as the other click handlers, so the view is only touched on
         * the handler's thread.
         */
        fun processTermsOfUseClick() {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { view ->
                    view.onShowTermsOfUse()
                }
            } else {
                handler.post {
                    ifViewAttached { view ->
                        view.onShowTermsOfUse()
                    }
                }
            }
        }

        override fun start() {
            // The inner Single is converted to a Maybe to match the outer chain. If no current
            // request is emitted, neither subscribe callback runs and the screen shows nothing.
            disposables += dao.getCurrentRequest()
                .flatMap { request ->

                    // Determine if payment is required, emitting null if payment is not required
                    // and the clinic name if it is.
                    paymentManager.getPaymentDetails(request.ownedId)
                        .flatMap { result ->
                            when (result) {
                                is PaymentRequestOutcome.NoPaymentRequired -> Single.just(result to null)

                                else -> request.refClinic?.let {
                                    // The optional clinic name is converted to a nullable value. A
                                    // request with no clinic reference also yields a null name.
                                    dao.getClinicName(it).map { option ->
                                        result to option.toNullable()
                                    }
                                } ?: Single.just(result to null)
                            }
                        }.toMaybe()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Each emission pairs the payment outcome with a clinic name, which may be
                    // null.
                    val (result, clinicName) = it
                    // Only PaymentRequired reaches the view. Any other outcome leaves the screen
                    // unchanged.
                    when (result) {
                        is PaymentRequestOutcome.PaymentRequired -> {
                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { view ->
                                    view.onShowPaymentDetails(result.details, clinicName)
                                }
                            } else {
                                handler.post {
                                    ifViewAttached { view ->
                                        view.onShowPaymentDetails(result.details, clinicName)
                                    }
                                }
                            }
                        }
                        // If no payment is required do nothing.
                        is PaymentRequestOutcome.NoPaymentRequired -> Unit
                        else -> Unit
                    }

                }, {

                    // Handle the payment error
                    if (Thread.currentThread() == handler.looper.thread) {
                        // Any failure in the request, payment or clinic lookup ends as
                        // UnexpectedError. The disposables are then cleared, so a later start call
                        // is needed to load again.
                        ifViewAttached { view ->
                            view.showError(Error.UnexpectedError)
                        }
                    } else {
                        handler.post {
                            ifViewAttached { view ->
                                view.showError(Error.UnexpectedError)
                            }
                        }
                    }
                    // Dispose of our existing disposables
                    disposables.clear()
                })
        }


        /**
         * Uses clear rather than dispose, so the same composite can hold the subscription from the
         * next start.
         */
        override fun stop() {
            // Dispose of our existing disposables
            disposables.clear()
        }
    }

    /**
     * UnexpectedError is the only error this screen defines.
     */
    sealed class Error : Screen.Error() {
        /**
         * Unexpected error occurred while processing payments.
         */
        object UnexpectedError : Error()
    }
}
