/*
 * Runs a billing screen whose presenter loads the current check request, its payment details, the
 * user's email and the countries where the feature is available, then pushes them to the view. The
 * request and the payment details are cached streams, so every later subscription reuses the first
 * lookup. Paying pairs the details with the seconds since the check completed and asks the view to
 * confirm. The payment result comes back through processRequestResult, which navigates on success
 * and otherwise may show an error and re-sends the amount. All subscriptions share one
 * CompositeDisposable, which is cleared on detach and disposed on an unexpected error.
 */
package com.privario.remotecheck.payments.screen

import android.content.Intent
import com.privario.cdm.CDMCountry
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.ownedId
import com.privario.common.util.SLog
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.getCheckCompletedTime
import com.privario.remotecheck.core.data.getCurrentRequest
import com.privario.remotecheck.core.utils.toCalendar
import com.privario.remotecheck.payments.data.PaymentManager
import com.privario.remotecheck.payments.model.PaymentCompletionOutcome
import com.privario.remotecheck.payments.model.RequiredPaymentDetails
import com.privario.remotecheck.payments.utils.formattedAmount
import com.privario.remotecheck.payments.utils.getRequiredPaymentDetails
import com.privario.remotecheck.payments.utils.observeCountriesAvailableForFeature
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Groups the view contract, screen models and presenter for the billing screen.
 */
object BillingInformation {

    /**
     * Callbacks the presenter invokes through applyView, each after switching to the main thread.
     */
    interface View : Screen.View<Error> {
        fun onSetAvailableCountries(countries: List<Country>)
        fun onSetPaymentAmount(amount: String)
        fun onSetDefaultEmail(email: String)
        fun onShowCustomerSupport(url: String)
        fun onProcessingPayment()
        /**
         * secondsAfterCheckCompleted is null when the completion time is missing or failed to
         * load.
         */
        fun onConfirmPayment(paymentDetails: RequiredPaymentDetails, secondsAfterCheckCompleted: Long?)
        fun onPaymentSuccessNavigate()
        fun onShowHomeScreen()
    }

    data class Country(
        val code: String,
        val name: String?
    ) {
        /**
         * Throws IllegalStateException for a null code; attachView drops such countries before
         * calling this.
         */
        constructor(country: CDMCountry) : this(
            checkNotNull(country.code) { "Country code cannot be null" },
            country.name
        )

        /**
         * The label falls back to the code, so a country with code "GB" and no name shows as "GB".
         */
        override fun toString(): String = name ?: code
    }

    /**
     * Errors the presenter passes to showError.
     */
    sealed class Error : Screen.Error() {
        object UnexpectedError : Error()
        data class PaymentCompletionError(val outcome: PaymentCompletionOutcome) : Error()
    }

    class Presenter @Inject constructor(
        private val featureAvailabilityStateDao: FeatureAvailabilityStateDao,
        private val dao: RemoteCheckDao,
        private val accountDao: AtlasAccountDao,
        private val paymentManager: PaymentManager,
        internal val appConfiguration: ApplicationConfiguration
    ) : Screen.Presenter<View>() {

        /**
         * cache() subscribes upstream once and replays the value, emptiness or error to every
         * later subscriber.
         */
        private val checkRequest: Maybe<CDMRecipientCheckRequest> = dao.getCurrentRequest()
            .subscribeOn(Schedulers.io())
            .cache()

        /**
         * Makes its own getCurrentRequest call instead of reusing checkRequest. Because of
         * cache(), a failed lookup is replayed to every later subscriber.
         */
        private val paymentDetails: Single<RequiredPaymentDetails> = dao.getCurrentRequest()
            .flatMapSingle { paymentManager.getRequiredPaymentDetails(it.ownedId) }
            .subscribeOn(Schedulers.io())
            .cache()

        /**
         * Holds every subscription made while a view is attached.
         */
        private val disposables = CompositeDisposable()

        override fun attachView(view: View) {
            super.attachView(view)

            // An account without a user or email leaves the field untouched; a failure is only
            // logged and never shown to the user.
            disposables += accountDao.getUserAccountInformation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ account -> account.user?.email?.let { email -> applyView { onSetDefaultEmail(email) } } },
                    { SLog.e("RC: Payment: Error getting account email", it) })

            // Only the first emission is used; if the stream completes without one, firstOrError
            // fails and the error path runs.
            disposables += featureAvailabilityStateDao.observeCountriesAvailableForFeature()
                .firstOrError()
                .map { it.mapNotNull { country ->
                    // Countries without a code can't be used for payments and are skipped
                    country.code?.let { Country(country) }
                        ?: run {
                            SLog.e("RC: Payment: Country code is null, name: ${country.name}")
                            null
                        }
                } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { countries -> applyView { onSetAvailableCountries(countries) } },
                    {
                        SLog.e("RC: Payment: Error getting countries available for payments", it)
                        handleUnexpectedError()
                    }
                )

            // Subscribes to the cached payment details so the amount appears on attach.
            updatePayButton()
        }

        override fun detachView() {
            // clear() keeps the composite usable for the next attachView, unlike dispose().
            disposables.clear()
            super.detachView()
        }

        /**
         * Yields Some(seconds) on success; no request, no completion time or any error all give
         * None. Example: a difference of 125,900 ms becomes 125 seconds, because toSeconds
         * truncates.
         */
        private fun getTimePassedSinceCheckCompletion(): Single<Option<Long>> =
            checkRequest
                .flatMap { request ->
                    dao.getCheckCompletedTime(request.id)
                        .map {
                            val now = Date().time
                            val completionTime = it.toCalendar().time.time
                            TimeUnit.MILLISECONDS.toSeconds(now - completionTime)
                        }
                }
                .doOnError { SLog.e("RC: Payment: Error getting check completion time", it) }
                .onErrorComplete()
                .toOptionalSingle()

        /**
         * dispose() leaves the composite disposed, so subscriptions added afterwards are disposed
         * at once.
         */
        private fun handleUnexpectedError() {
            applyView { showError(Error.UnexpectedError) }
            disposables.dispose()
        }

        private fun updatePayButton() {
            // No subscribeOn is needed here, because the cached source already subscribes on the
            // io scheduler.
            disposables += paymentDetails
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { details -> applyView { onSetPaymentAmount(details.formattedAmount) } },
                    {
                        SLog.e("RC: Payment: Error getting payment details", it)
                        handleUnexpectedError()
                    }
                )
        }

        fun processCustomerServiceClick() {
            applyView { onShowCustomerSupport(appConfiguration.urls.customerService) }
        }

        /**
         * The processing state is shown before the details load, so the view reacts at once.
         */
        fun processPay() {
            applyView { onProcessingPayment() }
            disposables += paymentDetails
                .doOnError { SLog.e("RC: Payment: Error getting payment details", it) }
                .flatMap { paymentDetails -> getTimePassedSinceCheckCompletion()
                        .map { paymentDetails to it }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { (details, timePassed) ->
                        applyView { onConfirmPayment(details, timePassed.toNullable()) }
                    },
                    {
                        // Not logged here; the details error was already logged by doOnError
                        // above.
                        handleUnexpectedError()
                    }
                )
        }

        /**
         * If processPaymentResult completes empty, no callback runs, and the amount is not
         * re-sent.
         */
        fun processRequestResult(requestCode: Int, data: Intent?) {
            disposables += paymentDetails
                .flatMapMaybe { paymentManager.processPaymentResult(it, requestCode, data) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { outcome ->
                        SLog.d("RC: Payment: Result: %s", outcome)
                        // Success navigates away. A cancel, or any outcome not listed, changes
                        // nothing on screen. Connection, payment and input issues are shown as a
                        // PaymentCompletionError.
                        val isSuccess = outcome is PaymentCompletionOutcome.Success
                        if (isSuccess) {
                            applyView { onPaymentSuccessNavigate() }
                        } else when (outcome) {
                            is PaymentCompletionOutcome.UserCancelled -> Unit
                            is PaymentCompletionOutcome.ConnectionIssue,
                            is PaymentCompletionOutcome.PaymentIssue,
                            is PaymentCompletionOutcome.InputIssue ->
                                applyView { showError(Error.PaymentCompletionError(outcome)) }
                            else -> Unit
                        }
                        // Every non-success outcome re-sends the amount from the cached details.
                        if (!isSuccess) updatePayButton()
                    },
                    {
                        SLog.e("RC: Payment: Error processing request result", it)
                        handleUnexpectedError()
                    }
                )
        }

        /**
         * Called when the screen is restored mid-payment: it drops the cached details request for
         * the current check and goes home. An empty request triggers neither step.
         */
        fun processRestoredInPaymentProcessing() {
            disposables += checkRequest
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { paymentManager.removeCachedPaymentDetailsRequest(it.ownedId)
                        applyView { onShowHomeScreen() }
                    },
                    {
                        SLog.e("RC: Payment: Error getting current check request", it)
                        handleUnexpectedError()
                    }
                )
        }
    }
}
