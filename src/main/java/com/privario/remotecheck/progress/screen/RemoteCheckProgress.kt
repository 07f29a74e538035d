/*
 * Drives the remote check progress screen. start() loads the current check request, test locus,
 * device information and paired processors, and turns them into activity items for the view. It
 * also derives a cached current-locus Maybe and watches that locus's processor connection.
 * processContinue, processNoInternetAcknowledged and learnMoreSkippedActivities read state that
 * start() fills in, so they rely on start() having run and its load having succeeded. Every view
 * callback runs directly on the handler's looper thread, or is posted to it from another thread,
 * and reaches the view only while one is attached.
 */
package com.privario.remotecheck.progress.screen

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.cds.ownedId
import com.privario.common.util.SLog
import com.privario.remotecheck.core.data.getAidedThresholdTestCurrentLocus
import com.privario.remotecheck.core.data.getSpeechReceptionThresholdCurrentLocus
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.completeCheck
import com.privario.remotecheck.core.data.getCurrentRequest
import com.privario.remotecheck.core.data.RemoteCheckStateDao
import com.privario.remotecheck.core.data.SpapiDao
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.ActivityItem
import com.privario.remotecheck.core.model.ActivityStatus
import com.privario.remotecheck.core.model.ActivityType
import com.privario.remotecheck.core.model.PairedProcessor
import com.privario.remotecheck.core.model.ProcessorConnectionState
import com.privario.remotecheck.core.provider.TasksStatusProvider
import com.privario.remotecheck.core.utils.isAshaRequired
import com.privario.remotecheck.core.utils.isSoundProcessorRequired
import com.privario.remotecheck.core.utils.isCompleted
import com.privario.remotecheck.core.utils.setLastItemIsFinal
import com.privario.remotecheck.core.utils.connected
import com.privario.remotecheck.core.utils.loci
import com.privario.remotecheck.core.utils.maybeDataIntegrityError
import com.privario.remotecheck.core.utils.checkDeviceModel
import com.privario.remotecheck.core.utils.observeConnectionState
import com.privario.remotecheck.payments.data.PaymentManager
import com.privario.remotecheck.payments.model.PaymentRequestIssue
import com.privario.remotecheck.payments.model.PaymentRequestOutcome
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.getCurrentAshaState
import com.privario.sabretooth.util.ConnectionState
import com.privario.sabretooth.util.NetworkConnectivity
import com.privario.sabretooth.util.toNullable
import com.privario.sabretooth.util.OsSettingsStateObservable
import com.privario.spapi.SpapiManager

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import javax.inject.Inject

object RemoteCheckProgress {

    /**
     * Callbacks the presenter drives. Intro callbacks start an activity from its first locus,
     * resume callbacks continue one already in progress, and the completion callbacks take the
     * payment outcome into account.
     */
    interface View: Screen.View<Error> {
        fun onShowActivities(activities: List<ActivityItem>)
        fun onShowActivityIntro(index: Int, type: ActivityType, info: ActivityInfo, loci: List<Locus>, testedLocus: Locus)
        fun onAcknowledgeAllActivitiesCompleted()
        fun onResumeActivity(type: ActivityType, info: ActivityInfo, loci: List<Locus>, testedLocus: Locus)
        fun onShowCompleted(paymentRequired: Boolean)
        fun onWaitForInternet(checkId: CDMRootIdentifier<out CDMRecipientCheckRequest>)
        fun onShowSkippedActivities(activities: List<ActivityItem>)
        fun onSkippedActivitiesLearnMore(url: String)
        fun onShowDigitTripletTestIntro(index: Int, info: ActivityInfo, loci: List<Locus>, testedLocus: Locus, locale: Locale)
        fun onResumeDigitTripletTest(info: ActivityInfo, loci: List<Locus>, testedLocus: Locus, locale: Locale)
        fun onContinueToPayment()
        fun onProcessorConnected()
        fun onSetContinueEnabled(enabled: Boolean)
        fun onPaymentStatusLoading()
    }

    /**
     * Errors shown through showError. ProcessorNotConnectedError carries the locus whose processor
     * is not synced, so the view can tell which side is missing.
     */
    sealed class Error: Screen.Error() {
        object UnexpectedError: Error()
        object NetworkError: Error()
        data class ProcessorNotConnectedError(val locus: Locus): Error()
    }

    class Presenter @Inject constructor(
        private val dao: RemoteCheckDao,
        private val checkStateDao: RemoteCheckStateDao,
        private val spapiDao: SpapiDao,
        private val paymentManager: PaymentManager,
        private val networkConnectivity: NetworkConnectivity,
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val osSettingsStateObservable: OsSettingsStateObservable,
        private val spapiManager: SpapiManager,
        private val applicationConfiguration: ApplicationConfiguration)
            : Screen.Presenter<View>(),
            BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        /**
         * Holds the load, continue, payment and connectivity subscriptions. stop() clears it with
         * clear() rather than dispose(), so the container can be reused if start() runs again.
         */
        private val disposables = CompositeDisposable()

        /**
         * Holds the single active processor-connection wait from whenProcessorConnected. It is
         * cleared before each new wait and in detachView, but not in stop().
         */
        private val processorCheckDisposables = CompositeDisposable()

        /**
         * Set in start()'s doOnSuccess and replaced by a modified copy when payment is not
         * NoPaymentRequired. Reading it before the load succeeds throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var activities: List<ActivityItem>
        /**
         * Assigned synchronously in start(), so processContinue can subscribe to it as soon as
         * start() has returned.
         */
        private lateinit var currentLocus: Maybe<Locus>
        /**
         * Assigned inside start()'s chain when the current request arrives. The payment calls and
         * completeCheck read its id and ownedId.
         */
        private lateinit var checkRequest: CDMRecipientCheckRequest
        /**
         * Paired processors after filtering to the test locus and sorting non-left first. Both
         * activity loci and processContinue derive their loci from this list.
         */
        private lateinit var orderedProcessors: List<PairedProcessor>

        /**
         * For ASHA-required types, prefers orderedProcessors.connected but falls back to the whole
         * ordered list when that result is empty. A null type, meaning there is no current
         * activity, also gets the whole list.
         */
        private fun getActivityProcessors(type: ActivityType?): List<PairedProcessor> =
            if (type?.isAshaRequired() == true) {
                orderedProcessors.connected.takeIf { it.isNotEmpty() } ?: orderedProcessors
            } else {
                orderedProcessors
            }

        /**
         * Returns the first CURRENT item. Null means no activity is current, which processContinue
         * treats as every activity being done.
         */
        private fun getCurrentActivity(items: List<ActivityItem>): ActivityItem? =
            items.firstOrNull { it.status == ActivityStatus.CURRENT }

        /**
         * Items marked SKIPPED, kept apart from the numbered activities.
         */
        internal fun getSkippedActivities(): List<ActivityItem> =
            activities.filter { it.status == ActivityStatus.SKIPPED }

        /**
         * Non-skipped items. processContinue uses their order to give the current activity its
         * 1-based number.
         */
        internal fun getSupportedActivities(): List<ActivityItem> =
            activities.filter { it.status != ActivityStatus.SKIPPED }

        /**
         * Opens the compatibility page from the application configuration's urls.
         */
        fun learnMoreSkippedActivities() {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached {
                    it.onSkippedActivitiesLearnMore(applicationConfiguration.urls.compatibility)
                }
            } else {
                handler.post {
                    ifViewAttached {
                        it.onSkippedActivitiesLearnMore(applicationConfiguration.urls.compatibility)
                    }
                }
            }
        }

        /**
         * Called when the primary button is pressed. With no current activity it moves toward
         * completion or payment. Otherwise it opens the current activity at its current locus,
         * once the processor is synced if the activity needs one.
         */
        fun processContinue() {
            val activity = getCurrentActivity(activities)

            // With no current activity, payment status is fetched without a loading indicator.
            // NoPaymentRequired acknowledges completion, and every other outcome, including Error,
            // continues to payment.
            if (activity == null) {
                loadPaymentStatus({ outcome ->
                    when(outcome) {
                        is PaymentRequestOutcome.NoPaymentRequired -> {
                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { it.onAcknowledgeAllActivitiesCompleted() }
                            } else {
                                handler.post {
                                    ifViewAttached { it.onAcknowledgeAllActivitiesCompleted() }
                                }
                            }
                        }
                        else -> {
                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { it.onContinueToPayment() }
                            } else {
                                handler.post {
                                    ifViewAttached { it.onContinueToPayment() }
                                }
                            }
                        }
                    }
                }, showLoading = false)

                return
            }

            // An empty locus list leaves nothing to open, so the button press is ignored silently.
            val loci = getActivityProcessors(activity.type).loci
            if (loci.isEmpty()) return

            // currentLocus is cached, so this replays start()'s result instead of querying again.
            // If it is empty, the first locus is used.
            disposables += currentLocus
                .defaultIfEmpty(loci.first())
                .subscribe(
                    { locus ->
                        val lociRequired = locus == loci.first()
                        // The number is 1-based among non-skipped items. If the activity is not in
                        // that list, indexOf gives -1 and the number becomes 0.
                        val index = getSupportedActivities().indexOf(activity) + 1

                        // AUDIOGRAM and SPEECH_IN_NOISE pick intro or resume from lociRequired,
                        // and the digit triplet callbacks also receive the default locale. Every
                        // other type always shows the generic intro.
                        val action: View.() -> Unit = when(activity.type) {
                            ActivityType.AUDIOGRAM -> {
                                {
                                    if (lociRequired) {
                                        onShowActivityIntro(index, ActivityType.AUDIOGRAM, activity.info, loci, locus)
                                    } else {
                                        onResumeActivity(ActivityType.AUDIOGRAM, activity.info, loci, locus)
                                    }
                                }
                            }
                            ActivityType.SPEECH_IN_NOISE -> {
                                {
                                    if (lociRequired) {
                                        onShowDigitTripletTestIntro(index, activity.info, loci, locus, Locale.getDefault())
                                    } else {
                                        onResumeDigitTripletTest(activity.info, loci, locus, Locale.getDefault())
                                    }
                                }
                            }
                            else -> {
                                { onShowActivityIntro(index, activity.type, activity.info, loci, locus) }
                            }
                        }

                        // Wraps the chosen action so it runs on the looper thread, whether it is
                        // called now or later from the connection watcher.
                        val showActivity: () -> Unit = {
                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { it.action() }
                            } else {
                                handler.post {
                                    ifViewAttached { it.action() }
                                }
                            }
                        }

                        // Only activities that use the sound processor wait for it to be connected
                        if (activity.type == ActivityType.AUDIOGRAM
                            || activity.type == ActivityType.SPEECH_IN_NOISE
                            || activity.type.isSoundProcessorRequired()) {
                            // The action runs once the locus's processor reports SYNCED. Until
                            // then the view sees ProcessorNotConnectedError.
                            whenProcessorConnected(locus, showActivity)
                        } else {
                            showActivity()
                        }
                    },
                    {
                        // A failure replaying currentLocus is shown as an unexpected error.
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { it.showError(Error.UnexpectedError) }
                        } else {
                            handler.post {
                                ifViewAttached { it.showError(Error.UnexpectedError) }
                            }
                        }
                    },
                )
        }

        /**
         * Each connectivity emission is handled, and an error in the stream counts as
         * disconnected. When connected, the cached payment details request is removed before a
         * reload with the loading indicator. Otherwise the view is told to wait, with the check
         * id.
         */
        fun processNoInternetAcknowledged() {
            disposables +=
                networkConnectivity.connectivityState
                    .onErrorReturnItem(ConnectionState.from(false))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { state ->
                        if (state.isConnected()) {
                            paymentManager.removeCachedPaymentDetailsRequest(checkRequest.ownedId)
                            loadPaymentStatus(this::processPaymentStatusForCompletedCheck, showLoading = true)
                        } else if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached {
                                it.onWaitForInternet(checkRequest.id)
                            }
                        } else {
                            handler.post {
                                ifViewAttached {
                                    it.onWaitForInternet(checkRequest.id)
                                }
                            }
                        }
                    }
        }

        /**
         * Fetches payment details for the check on the io scheduler and delivers the result on the
         * main thread. The loading callback fires on subscribe only when showLoading is true. A
         * stream error becomes UnexpectedError and never reaches successCallback.
         */
        private fun loadPaymentStatus(successCallback: (PaymentRequestOutcome) -> Unit, showLoading: Boolean) {
            disposables +=
                paymentManager.getPaymentDetails(checkRequest.ownedId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        if (showLoading) {
                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { it.onPaymentStatusLoading() }
                            } else {
                                handler.post {
                                    ifViewAttached { it.onPaymentStatusLoading() }
                                }
                            }
                        }
                    }
                    .subscribe(
                        { outcome -> successCallback(outcome) },
                        { _ ->
                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { it.showError(Error.UnexpectedError) }
                            } else {
                                handler.post {
                                    ifViewAttached { it.showError(Error.UnexpectedError) }
                                }
                            }
                        }
                    )
        }

        /**
         * PaymentRequired and NoPaymentRequired both show completion, passing true and false
         * respectively. An Error outcome with a transient network issue shows NetworkError, and
         * any other issue moves on to payment.
         */
        private fun processPaymentStatusForCompletedCheck(outcome: PaymentRequestOutcome) {
            when (outcome) {
                is PaymentRequestOutcome.PaymentRequired -> {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.onShowCompleted(true) }
                    } else {
                        handler.post {
                            ifViewAttached { it.onShowCompleted(true) }
                        }
                    }
                }
                is PaymentRequestOutcome.NoPaymentRequired -> {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.onShowCompleted(false) }
                    } else {
                        handler.post {
                            ifViewAttached { it.onShowCompleted(false) }
                        }
                    }
                }
                is PaymentRequestOutcome.Error -> {
                    if (outcome.issue == PaymentRequestIssue.TRANSIENT_NETWORK_ERROR) {
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { it.showError(Error.NetworkError) }
                        } else {
                            handler.post {
                                ifViewAttached { it.showError(Error.NetworkError) }
                            }
                        }
                    } else {
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { it.onContinueToPayment() }
                        } else {
                            handler.post {
                                ifViewAttached { it.onContinueToPayment() }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Clearing first keeps at most one wait alive, so a second continue replaces the first.
         * The subscription stays open after action runs, so if the processor drops and resyncs,
         * action runs again.
         */
        private fun whenProcessorConnected(locus: Locus, action: () -> Unit) {
            processorCheckDisposables.clear()
            processorCheckDisposables +=
                observeConnectionState(locus).subscribe(
                    { connected ->
                        if (!connected) {
                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { it.showError(Error.ProcessorNotConnectedError(locus)) }
                            } else {
                                handler.post {
                                    ifViewAttached { it.showError(Error.ProcessorNotConnectedError(locus)) }
                                }
                            }
                        } else {
                            action()
                        }
                    },
                    { throwable ->
                        SLog.e("RC: Error observing processor connection state", throwable)
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { it.showError(Error.UnexpectedError) }
                        } else {
                            handler.post {
                                ifViewAttached { it.showError(Error.UnexpectedError) }
                            }
                        }
                    }
                )
        }

        /**
         * Uses the first entry of the list-based observer for a single locus and maps it to true
         * only when the state is SYNCED. distinctUntilChanged means the subscribers react only to
         * transitions.
         */
        private fun observeConnectionState(locus: Locus): Observable<Boolean> =
            observeConnectionState(listOf(locus))
                .map { it.first().state == ProcessorConnectionState.SYNCED }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())

        override fun start() {
            // Errors reading the current request are passed through maybeDataIntegrityError before
            // they reach the subscribers.
            val paramsSource = dao.getCurrentRequest()
                .onErrorResumeNext { error: Throwable -> Maybe.error(error.maybeDataIntegrityError()) }
                .flatMap { request ->
                    checkRequest = request
                    // The test locus may be absent, so it is wrapped as an optional. toNullable
                    // below turns an absent value into null.
                    checkStateDao.getTestLocus(request.id).toOptionalSingle().flatMapMaybe { testLocusOption ->
                        spapiDao.getDeviceInformation().flatMapMaybe { deviceInformation ->
                            spapiDao.getPairedProcessors().flatMapMaybe { processors ->
                                val testLocus = testLocusOption.toNullable()
                                // Non-left processors come first
                                orderedProcessors = processors
                                    .filter { it.locus == testLocus ?: it.locus }
                                    .sortedBy { it.locus == Locus.LEFT }

                                // With a test locus set, the opposite side's device information
                                // entry is set to null before it is passed to TasksStatusProvider.
                                if (testLocus != null) {
                                    deviceInformation[testLocus.opposite] = null
                                }

                                // Builds the task list from the DAO, the ordered processors, the
                                // device information and the service's current ASHA state after
                                // checkDeviceModel.
                                TasksStatusProvider(
                                    dao,
                                    orderedProcessors,
                                    deviceInformation,
                                    service.getCurrentAshaState(osSettingsStateObservable, spapiManager)
                                        .checkDeviceModel(),
                                )
                                    .getTasksStatus(request)
                            }
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .cache()

            // AUDIOGRAM and SPEECH_IN_NOISE ask the DAO which locus to resume from. Other types
            // start at the first locus. With no loci the result is empty, which processContinue
            // handles by returning early.
            currentLocus = paramsSource
                .flatMap { activities ->
                    val activity = getCurrentActivity(activities)
                    val loci = getActivityProcessors(activity?.type).loci

                    if (loci.isNotEmpty()) {
                        when(activity?.type) {
                            ActivityType.AUDIOGRAM ->
                                dao.getAidedThresholdTestCurrentLocus(activity.info, loci)
                            ActivityType.SPEECH_IN_NOISE ->
                                dao.getSpeechReceptionThresholdCurrentLocus(activity.info, loci)
                            else ->
                                Maybe.just(loci.first())
                        }.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                    } else {
                        Maybe.empty()
                    }
                }
                .doOnError { error -> SLog.e("RC: Error getting current locus", error) }
                .cache()

            // Stores the activities, then fetches payment details. The displayed list and the
            // continue button therefore wait for the payment outcome.
            disposables +=
                paramsSource
                    .doOnSuccess { result ->
                        activities = result

                        // This completion write is not added to disposables, so stop() does not
                        // cancel it.
                        if (result.isCompleted()) {
                            // On completion, mark the check complete in a background thread.
                            dao.completeCheck(checkRequest.id)
                                .subscribeOn(Schedulers.io())
                                .onErrorComplete()
                                .subscribe()
                        }
                    }
                    .flatMapSingle { paymentManager.getPaymentDetails(checkRequest.ownedId) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { outcome ->
                            val isNoPaymentRequired = outcome is PaymentRequestOutcome.NoPaymentRequired
                            // Any outcome other than NoPaymentRequired, errors included, calls
                            // setLastItemIsFinal(false) on a mutable copy that replaces the field.
                            if (!isNoPaymentRequired) {
                                activities = activities.toMutableList().apply { setLastItemIsFinal(false) }
                            }

                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { it.onShowActivities(activities) }
                            } else {
                                handler.post {
                                    ifViewAttached { it.onShowActivities(activities) }
                                }
                            }

                            if (activities.isCompleted()) {
                                // If the payment status has already been retrieved, go directly to the completed screen
                                processPaymentStatusForCompletedCheck(outcome)
                            } else {
                                // Enable the primary button when the payment status has been retrieved
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { it.onSetContinueEnabled(true) }
                                } else {
                                    handler.post {
                                        ifViewAttached { it.onSetContinueEnabled(true) }
                                    }
                                }
                            }
                        },
                        { error ->
                            SLog.e("RC: Error getting task activities", error)
                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { it.showError(Error.UnexpectedError) }
                            } else {
                                handler.post {
                                    ifViewAttached { it.showError(Error.UnexpectedError) }
                                }
                            }
                        }
                    )

            // Reports only when the current locus's processor is synced. If currentLocus is empty,
            // nothing is emitted. Errors are logged without reaching the view.
            disposables +=
                currentLocus.flatMapObservable { locus -> observeConnectionState(locus) }
                    .subscribe(
                        { connected ->
                            if (connected) {
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { it.onProcessorConnected() }
                                } else {
                                    handler.post {
                                        ifViewAttached { it.onProcessorConnected() }
                                    }
                                }
                            }
                        },
                        { error -> SLog.e("RC: Error observing processor connection state", error) }
                    )
        }

        /**
         * Disposes the subscriptions in disposables. processorCheckDisposables survives until
         * detachView.
         */
        override fun stop() {
            disposables.clear()
        }

        /**
         * Ends any pending processor wait before the view goes away, so a later sync cannot fire a
         * stale activity action.
         */
        override fun detachView() {
            processorCheckDisposables.clear()
            super.detachView()
        }
    }
}
