/*
 * Loads the state of one remote check and turns it into calls on the screen's View, then runs the
 * checks and steps that must pass before a check can start or continue. loadState finds the check
 * request id and owner id (from the public fields or from the current request) and derives a
 * RemoteCheckState from them. For Available, Started and Abandoned states it also starts and
 * caches the data integrity, data sharing consent, configuration, task list, sound processor and
 * payment lookups. processCheckState maps each state to one View callback. User actions then go
 * through runStartChecks and createCheckResponse, which reuse those cached streams. The lateinit
 * fields are shared across these methods, so loadState (through start or processDataSyncEnabled)
 * must finish before the action methods run, and stop or a new loadState disposes everything
 * subscribed so far.
 */
package com.privario.remotecheck.home.screen

import com.privario.cdm.CDMDateInfo
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.common.util.SLog
import com.privario.remotecheck.core.data.DataIntegrityCheck
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.RemoteCheckSettingsDao
import com.privario.remotecheck.core.data.RemoteCheckStateDao
import com.privario.remotecheck.core.data.SpapiDao
import com.privario.remotecheck.core.data.acknowledgeReview
import com.privario.remotecheck.core.data.createResponse
import com.privario.remotecheck.core.data.getCheckState
import com.privario.remotecheck.core.data.getCurrentRequest
import com.privario.remotecheck.core.data.isSoundProcessorRequired
import com.privario.remotecheck.core.provider.DataSharingConsentProvider
import com.privario.remotecheck.core.provider.DisconnectedProcessorsError
import com.privario.remotecheck.core.provider.TasksStatusProvider
import com.privario.remotecheck.core.storage.ReadOnlyFileStorage
import com.privario.remotecheck.core.utils.anyDisconnected
import com.privario.remotecheck.core.utils.asString
import com.privario.remotecheck.core.utils.checkDeviceModel
import com.privario.remotecheck.core.utils.disconnected
import com.privario.remotecheck.core.utils.getClinicName
import com.privario.remotecheck.core.utils.isAshaRequired
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.isCompleted
import com.privario.remotecheck.home.model.ClinicalAssessment
import com.privario.remotecheck.home.model.RemoteCheckState
import com.privario.remotecheck.home.provider.CheckStateProvider
import com.privario.remotecheck.home.provider.RemoteCareConfigurationCheck
import com.privario.remotecheck.home.util.daysTo
import com.privario.remotecheck.home.util.daysToNow
import com.privario.remotecheck.home.util.getNow
import com.privario.remotecheck.home.util.minutesTo
import com.privario.remotecheck.home.util.toCalendar
import com.privario.remotecheck.home.util.toDateInfo
import com.privario.remotecheck.home.util.wholeDaysTo
import com.privario.remotecheck.payments.data.PaymentManager
import com.privario.remotecheck.payments.model.NoPaymentRequiredReason
import com.privario.remotecheck.payments.model.PaymentRequestOutcome
import com.privario.remotecheck.payments.model.RequiredPaymentDetails
import com.privario.remotecheck.payments.utils.isNetworkError
import com.privario.remotecounselling.data.RemoteCounsellingDao
import com.privario.remotecounselling.model.ReviewCompleteMessage
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.data.DataSyncDao
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.AshaState
import com.privario.sabretooth.model.DataSharingConsentInformation
import com.privario.sabretooth.model.DataSharingConsentState
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.PersonName
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.NetworkConnectivity
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.OsSettingsStateObservable
import com.privario.sabretooth.util.getCurrentAshaState
import com.privario.sabretooth.util.isRemoteCheckAvailable
import com.privario.sabretooth.util.isUsingOTGCharger
import com.privario.sabretooth.util.toNullable
import com.privario.sabretooth.util.toOption
import com.privario.spapi.SpapiManager
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject

/**
 * Defines the Remote Check Home screen
 */
object RemoteCheckHome {

    /**
     * Each callback shows one outcome of the check state or of a user action. Errors reach the
     * screen through showError, with the Error type declared at the end of this object.
     */
    interface View : Screen.View<Error> {
        /**
         * Show the "check is abandoned" state
         */
        fun onCheckAbandoned()

        /**
         * Check is resuming
         */
        fun onCheckResume()

        /**
         * Show payment required state.
         *
         * @param details payment details.
         * @param clinicName clinic name.
         */
        fun onShowPaymentRequired(details: RequiredPaymentDetails, clinicName: String)

        /**
         * There is payment request being processed. Show as pending.
         */
        fun onShowPendingPayment()

        /**
         * Proceed with navigation to get started screen
         */
        fun onGetStartedNavigate()

        /**
         * Proceed with navigation to payment info screen
         */
        fun onNavigateToPaymentDetails()

        /**
         * Check has been paid for and submitted.
         *
         * @param completedDate completion date.
         */
        fun onCheckPaidAndSubmitted(completedDate: Date)

        /**
         * Proceed with navigation to next screen
         */
        fun onContinueNavigate()

        /**
         * Baseline check has been completed.
         */
        fun onBaselineCompleted()

        /**
         * Check has not been scheduled.
         */
        fun onCheckNotScheduled()

        /**
         * Due check state
         *
         * @param remainingDays count of remaining days to the end of period. May be negative
         * @param startDate - check starting date
         */
        fun onCheckDue(remainingDays: Int, startDate: Date)

        /**
         * Check is scheduled to be performed soon.
         *
         * @param startDate start date.
         */
        fun onCheckScheduled(startDate: Date)

        /**
         * Check is completed but payment was not yet accounted for.
         *
         * @param daysAgo count of days passed.
         * @param momentAgo indicates if even less than a day has passed.
         * @param completionDate completion date.
         */
        fun onCheckSubmitted(daysAgo: Int, momentAgo: Boolean, completionDate: Date)

        /**
         * Check has beed reviewed.
         *
         * @param daysAgo count of days passed.
         * @param clinicalAssessment clinical assessment.
         * @param hasUnreadMessages true if there are unread messages.
         * @param hasFinalMessage true if the check is completed with a final message.
         * @param clinicianName clinician's name if known, null otherwise.
         */
        fun onCheckReviewed(
            daysAgo: Int,
            clinicalAssessment: ClinicalAssessment,
            hasUnreadMessages: Boolean,
            hasFinalMessage: Boolean,
            clinicianName: PersonName? = null
        )

        /**
         * Exit remote check from this state
         */
        fun onExitRemoteCheck()

        /**
         * Data sync is not enabled.
         */
        fun onDataSyncNotEnabled()

        /**
         * Patient is a minor.
         */
        fun onMinorAccount()

        /**
         * Patient is a minor. Carer has messages so they are allowed access to the conversation.
         */
        fun onMinorAccountCarerHasMessages()

        /**
         * There is a pending upload in the queue. Wait for it to finish. Check is not allowed.
         */
        fun onPendingUpload()

        /**
         * Show that we are waiting for internet before loading state or payment information
         */
        fun onWaitingForInternet()

        /**
         * Show the message from clinician.
         *
         * @param clinicianName clinician's name if known, null otherwise.
         */
        fun onHaveUnreadMessage(clinicianName: PersonName?)

        /**
         * Open conversation screen.
         */
        fun onOpenConversation(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>)

        /**
         * Preparing the state must show data sharing intro first.
         */
        fun onShowDataSharingIntro(clinicId: String, clinicName: String)

        /**
         * Allow data sharing consent selection.
         */
        fun onShowDataSharingRequest(clinicId: String, clinicName: String)

        /**
         * Used when payment cannot be made online.
         */
        fun onShowMayRequirePayment(clinicName: String)

        /**
         * Show remote check unavailable
         */
        fun onRemoteCheckUnavailable()

        /**
         * Learn more message about ASHA compatibility
         *
         * @param url learn more link url.
         */
        fun onAshaCompatibilityLearnMore(url: String)

        /**
         * State was incorrect and the screen has to be reloaded.
         */
        fun onShowState()

        /**
         * No payment required.
         *
         * @param reason reason why no payment is required.
         */
        fun onNoPaymentRequired(reason: NoPaymentRequiredReason)
    }

    /**
     * Presenter for this screen. It implements BaseSpapiConnected through serviceConnector, which
     * supplies the service that the processor, alarm, ASHA and configuration checks read from.
     */
    class Presenter @Inject constructor(
        private val featureAvailabilityStateDao: FeatureAvailabilityStateDao,
        private val remoteCheckDao: RemoteCheckDao,
        private val remoteCheckStateDao: RemoteCheckStateDao,
        private val remoteCounsellingDao: RemoteCounsellingDao,
        private val dataSyncDao: DataSyncDao,
        private val spapiDao: SpapiDao,
        private val appConfig: ApplicationConfiguration,
        private val fileStorage: ReadOnlyFileStorage,
        private val frameworkDependency: FrameworkDependency,
        private val paymentManager: PaymentManager,
        private val networkConnectivity: NetworkConnectivity,
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val osSettingsStateObservable: OsSettingsStateObservable,
        private val spapiManager: SpapiManager,
        private val settingsDao: RemoteCheckSettingsDao
    ) : Screen.Presenter<View>(), BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {
        /**
         * Holds every subscription this presenter makes, including the warm-up subscriptions of
         * the cached streams. stop and loadState clear it, and that cancels any work still
         * pending.
         */
        private val disposables = CompositeDisposable()

        /**
         * Set from outside the presenter. While true, start waits for connectivity, loadState does
         * not render the state it fetched, and on reconnect the cached payment request is dropped
         * and the screen navigates straight on with onContinueNavigate.
         */
        var externalWaitingForInternet: Boolean = false

        /**
         * Assigned only by cacheStartChecks and read by checkAshaCompatibility, so the start
         * checks need a state load that reached Available, Started or Abandoned.
         */
        private lateinit var taskRequests: Maybe<List<CDMRecipientTaskRequest>>
        /**
         * Assigned in loadState's doOnSuccess before cacheStartChecks runs, because taskRequests
         * is built from it. isCheckCompleted also reads it.
         */
        private lateinit var checkRequest: Maybe<CDMRecipientCheckRequest>
        /**
         * Cached result of DataIntegrityCheck. An error is replayed to every later subscriber, so
         * runStartChecks fails with it on each attempt until loadState rebuilds the field.
         */
        private lateinit var dataIntegrityCheck: Completable
        /**
         * Cached consent lookup. It is the last step of runStartChecks and decides between
         * continuing and asking for consent.
         */
        private lateinit var dataSharingConsentInformation: Single<DataSharingConsentInformation>
        /**
         * Cached configuration check. proceedWithCompatibleSide replaces it after saving a test
         * locus, so a later run does not replay the earlier result.
         */
        private lateinit var configurationCheck: Completable
        /**
         * Request id paired with its owner id, cached for each loadState. It is empty when no
         * check request can be found.
         */
        private lateinit var checkRequestIdMaybe: Maybe<Pair<CDMRootIdentifier<CDMRecipientCheckRequest>,
            CDMRootIdentifier<CDMIdentifiableEntity>>>
        /**
         * Check state paired with the ids it was derived from. It is cached, so
         * continueStartChecks, createCheckResponse and waitForNetworkConnection all see the state
         * of the last load rather than a new one.
         */
        private lateinit var stateByRequestId: Maybe<Pair<RemoteCheckState, Pair<CDMRootIdentifier<CDMRecipientCheckRequest>,
            CDMRootIdentifier<CDMIdentifiableEntity>>>>

        /**
         * Gates the processor, alarm and ASHA checks through whenProcessorsRequired. If it is
         * false or empty, those checks complete without doing anything.
         */
        private lateinit var isSoundProcessorRequired: Maybe<Boolean>
        /**
         * Payment outcome paired with the clinic name. The name is null when no payment is
         * required, when the request has no clinic, or when the name lookup finds nothing.
         */
        private lateinit var paymentRequestOutcome: Single<Pair<PaymentRequestOutcome, String?>>
        /**
         * Only processDisconnectedLocusContinueAnyway sets it, and nothing in this class resets
         * it. It lets a bilateral pair with one disconnected processor pass
         * checkProcessorsConnected.
         */
        private var canContinueWithDisconnectedLocus = false

        /**
         * If this is set before loadState, getCheckRequest searches for this id instead of taking
         * the current request. getCheckRequestId fills it once a lookup succeeds.
         */
        var checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>? = null
        /**
         * Used together with checkRequestId. The stored pair is reused only when both are
         * non-null.
         */
        private var checkRequestOwnerId: CDMRootIdentifier<out CDMIdentifiableEntity>? = null
        /**
         * Read only when the state is Completed. If true, the screen shows paid-and-submitted
         * instead of submitted or unread-message.
         */
        var paid: Boolean = false

        /**
         * Disposes all running work. Nothing calls loadState again here, so the presenter needs
         * start before further use.
         */
        override fun stop() {
            disposables.clear()
        }

        /**
         * Starts each start check at once and caches it, so the later runStartChecks reuses the
         * same results instead of running them again. The empty error handlers stop an early
         * failure from going to the global handler, while cache() still replays that failure to
         * the real subscriber.
         */
        private fun cacheStartChecks(requestId: CDMRootIdentifier<out CDMRecipientCheckRequest>) {
            dataIntegrityCheck = DataIntegrityCheck(remoteCheckDao)
                .run(requestId)
                .subscribeOn(Schedulers.io())
                .doOnComplete { SLog.d("RC: data integrity check complete") }
                .doOnError { SLog.e("RC: data integrity check error", it) }
                .cache()
                .also { disposables += it.subscribe({}, {}) }

            // The provider is built here and only kept for this lookup.
            dataSharingConsentInformation = DataSharingConsentProvider(remoteCheckDao)
                .getDataSharingConsent(requestId)
                .subscribeOn(Schedulers.io())
                .doOnSuccess { SLog.d("RC: data sharing: get consent complete: %s", it) }
                .doOnError { SLog.e("RC: data sharing: error getting consent", it) }
                .cache()
                .also { disposables += it.subscribe({}, {}) }

            // createConfigurationCheck already applies cache(), so this line only adds the warm-up
            // subscription.
            configurationCheck = createConfigurationCheck(Maybe.just(requestId))
                .also { disposables += it.subscribe({}, {}) }

            // checkRequest must already be assigned, which loadState does just before it calls
            // this method.
            taskRequests = checkRequest
                .flatMap(remoteCheckDao::getTaskRequests)
                .subscribeIgnoreError()

            // Cached and warmed the same way as taskRequests through subscribeIgnoreError.
            isSoundProcessorRequired = remoteCheckDao.isSoundProcessorRequired(requestId)
                .subscribeIgnoreError()
        }

        /**
         * Drops any details request the payment manager holds for this id before asking again,
         * then caches the outcome and subscribes once so the network call starts now.
         */
        private fun cachePaymentCheck(checkRequestId: CDMOwnedIdentifier<CDMRecipientCheckRequest>) {
            paymentManager.removeCachedPaymentDetailsRequest(checkRequestId)
            paymentRequestOutcome = paymentManager.getPaymentDetails(checkRequestId)
                .flatMap { outcome ->
                    if (outcome is PaymentRequestOutcome.NoPaymentRequired) {
                        // No clinic name is looked up when no payment is due, because only the
                        // payment screens show it.
                        Single.just(outcome to null)
                    } else {
                        // read clinic name if need to display on the payment required screen
                        getCheckRequest()
                            .flatMapSingle { request ->
                                val clinicId = request.refClinic
                                // A request without a clinic reference gives a null name, and
                                // processGetStarted then shows an empty string.
                                if (clinicId == null) {
                                    Single.just(outcome to null)
                                } else {
                                    // getClinicName yields an Option, turned into a nullable name
                                    // for the pair.
                                    remoteCheckDao.getClinicName(clinicId)
                                        .map { outcome to it.toNullable() }
                                }
                            }
                    }
                }
                .subscribeOn(Schedulers.io())
                .cache()
                .also { disposables += it.subscribe({}, {}) }
        }

        /**
         * With a known checkRequestId, it lists all requests and emits the one whose id matches,
         * or completes empty if none does. Without an id, it falls back to the current request.
         */
        private fun getCheckRequest(): Maybe<CDMRecipientCheckRequest> = checkRequestId
            ?.let { id ->
                remoteCheckDao.getRequests().flatMap { requests ->
                    requests.firstOrNull { checkRequest -> checkRequest.id == id }
                        ?.let { Maybe.just(it) }
                        ?: Maybe.empty()
                }
            }
            ?: remoteCheckDao.getCurrentRequest()

        // region Process actions

        private fun processCheckState(state: RemoteCheckState) {
            // Maps each state to exactly one View callback. Started and Abandoned first look up
            // task completion and payment in processCheckInProgress.
            when (state) {
                is RemoteCheckState.None -> applyView { onCheckNotScheduled() }
                is RemoteCheckState.DataSyncNotEnabled -> applyView { onDataSyncNotEnabled() }
                is RemoteCheckState.MinorAccount -> applyView { onMinorAccount() }

                is RemoteCheckState.Available -> {
                    // The date shown on the screen. The comparison below uses the calendar form in
                    // the start date's own time zone.
                    val startDate = state.scheduledStart.toCalendar().time

                    // A start still in the future means scheduled. If now is at or past the start,
                    // the check is due.
                    if (state.scheduledStart.toCalendar() > getNow(state.scheduledStart.timeZone)) {
                        applyView { onCheckScheduled(startDate) }
                    } else {
                        // The remaining days count toward scheduledEnd and can be negative once
                        // the period has passed.
                        applyView { onCheckDue(getRemainingDays(state.scheduledEnd), startDate) }
                    }
                }

                is RemoteCheckState.Started -> processCheckInProgress(false)
                is RemoteCheckState.Abandoned -> processCheckInProgress(true)

                is RemoteCheckState.Reviewed -> {
                    // Unread is counted from the conversation, the final message is any non-blank
                    // note, and the clinician name is passed only when the last message is a
                    // ReviewCompleteMessage.
                    applyView {
                        onCheckReviewed(
                            daysToNow(state.date),
                            state.assessment,
                            state.conversationStatus.unreadMessagesCount > 0,
                            !state.notes.isNullOrBlank(),
                            (state.conversationStatus.lastMessage as? ReviewCompleteMessage)?.authorName
                        )
                    }
                }

                is RemoteCheckState.PendingUpload -> applyView { onPendingUpload() }

                is RemoteCheckState.BaselineCompleted -> applyView { onBaselineCompleted() }

                is RemoteCheckState.Completed -> {
                    // The completion date shown by both the paid and the unpaid screens.
                    val completedDate = state.date.date

                    // The paid flag takes priority over unread messages and over the submitted
                    // timing.
                    if (paid) {
                        applyView { onCheckPaidAndSubmitted(completedDate) }
                    } else {
                        // Now is taken in the completion date's time zone, so daysTo and minutesTo
                        // compare the two dates in one zone.
                        val now = getNow(state.date.timeZone).toDateInfo()
                        val daysToNow = state.date.daysTo(now)
                        val momentAgo = daysToNow == 0 && state.date.minutesTo(now) < 30

                        // if there are unread messages then only show a new message alert
                        if (state.conversationStatus?.hasUnreadMessages == true) {
                            // Unread messages replace the submitted screen. The author name is
                            // passed only if the last message is a ReviewCompleteMessage.
                            applyView {
                                onHaveUnreadMessage(
                                    (state.conversationStatus?.lastMessage as? ReviewCompleteMessage)?.authorName
                                )
                            }
                        } else {
                            // momentAgo is true only when daysTo gives 0 and fewer than 30 minutes
                            // have passed. For example, 20 minutes on the same day gives true, and
                            // 45 minutes gives false.
                            applyView { onCheckSubmitted(daysToNow, momentAgo, completedDate) }
                        }
                    }
                }
            }
        }

        /**
         * For a check in progress, it looks at the payment outcome only when every task is
         * completed. An incomplete check goes straight to resume or abandoned. If isCheckCompleted
         * is empty, neither callback runs and the view stays as it was.
         */
        private fun processCheckInProgress(isAbandoned: Boolean) {
            disposables +=
                isCheckCompleted().flatMap { isCompleted ->
                    if (!isCompleted) {
                        // Empty stands for no payment question yet, and the when below treats it
                        // like NoPaymentRequired.
                        Maybe.just<Option<PaymentRequestOutcome>>(Option.Empty)
                    } else {
                        // check is completed - determine if payment is required
                        paymentRequestOutcome
                            .map { it.first.toOption() }
                            .toMaybe()
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { option ->
                        val outcome = option.toNullable()

                        // A PaymentRequestOutcome.Error that is not a network error matches no
                        // branch, so nothing is shown.
                        when {
                            // The Abandoned state shows onCheckAbandoned and the Started state
                            // shows onCheckResume.
                            outcome == null || outcome is PaymentRequestOutcome.NoPaymentRequired ->
                                if (isAbandoned) applyView { onCheckAbandoned() }
                                else applyView { onCheckResume() }

                            // wait for internet connection on network errors
                            outcome.isNetworkError -> waitForNetworkConnection()

                            // Tasks are done but payment is still required, so the screen shows
                            // the payment as pending.
                            outcome is PaymentRequestOutcome.PaymentRequired -> applyView { onShowPendingPayment() }

                            // any other errors - ignore
                        }
                    },
                    { e ->
                        SLog.e("RC: error on getting payment status", e)
                        // Errors from the task or payment lookup go to the same error display as
                        // the start checks.
                        processError(e)
                    }
                )
        }

        /**
         * This screen's Error types pass through as they are. Any other throwable is wrapped in
         * UnexpectedError with its message.
         */
        private fun processError(e: Throwable) =
            applyView { showError(e as? Error ?: Error.UnexpectedError(e.message)) }

        /**
         * Navigates straight away, without checks or payment lookup.
         */
        fun processContinueToPayment() =
            applyView { onNavigateToPaymentDetails() }

        /**
         * Navigation happens only after every start check passes and consent has been given.
         */
        fun processContinue() = runStartChecks {
            applyView { onContinueNavigate() }
        }

        /**
         * Runs again after a continue-anyway choice. It reads the cached state and resumes a
         * started check or creates a new response for any other state.
         */
        private fun continueStartChecks() {
            disposables += stateByRequestId
                .subscribe({
                    if (it.first is RemoteCheckState.Started) {
                        // normal case - continue check
                        processContinue()
                    } else {
                        // new check
                        // re-run checks and proceed to get started screen
                        startCheckResponse()
                    }
                },
                    { processError(it) }
                )
        }

        /**
         * Passes the start checks first, then asks createCheckResponse whether a new response may
         * be created, and either navigates or re-renders the state it returned.
         */
        private fun startCheckResponse() {
            runStartChecks {
                disposables += createCheckResponse()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ (isAllowed, state) ->
                        if (isAllowed) {
                            // get started screen should be opened
                            applyView { onGetStartedNavigate() }
                        } else {
                            // not allowed (already started or something)
                            SLog.d("RC: new check response is not allowed, state: %s", state)
                            // The returned state is shown as if it had just been loaded, so the
                            // screen matches what the data allows.
                            processCheckState(state)
                        }
                    },
                        { e ->
                            SLog.e("RC: error creating response", e)

                            processError(e)
                        }
                    )
            }
        }

        /**
         * The order is processors, alarms, integrity, configuration, ASHA and consent, and the
         * first error stops the chain and goes to processError. The andThen arguments are
         * evaluated when the chain is assembled, so every lateinit field used must already be set
         * when this is called. The function-built checks are rebuilt on each call, so they read
         * the current flags.
         */
        private fun runStartChecks(onSuccess: () -> Unit) {
            disposables += checkProcessorsConnected()
                .andThen(checkAlarms())
                .andThen(dataIntegrityCheck)
                .andThen(configurationCheck)
                .andThen(checkAshaCompatibility())
                .andThen(dataSharingConsentInformation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Without GIVEN consent, onSuccess does not run and the consent intro or
                    // request is shown instead.
                    if (it.consentState == DataSharingConsentState.GIVEN) {
                        onSuccess()
                    } else {
                        onDataSharingPermissionNeeded(it)
                    }
                },
                    {
                        SLog.e("RC: error on start checks", it)

                        processError(it)
                    }
                )
        }

        /**
         * A pair passes if nothing is disconnected. It also passes if it is bilateral, at most one
         * side is disconnected and the user chose to continue. For example, a bilateral pair with
         * one side disconnected fails until the flag is set, and with both sides disconnected it
         * fails either way.
         */
        private fun checkProcessorsConnected() = whenProcessorsRequired {
            spapiDao.getPairedProcessors()
                .flatMapCompletable { pairedProcessors ->
                    if (!pairedProcessors.anyDisconnected ||
                        (pairedProcessors.isBilateral && (pairedProcessors.disconnected.size < 2) && canContinueWithDisconnectedLocus)
                    ) {
                        // Connected enough, so the chain moves on to the alarm check.
                        Completable.complete()
                    } else {
                        // Carries the paired processors so the error handler can tell which ones
                        // are disconnected.
                        Completable.error(DisconnectedProcessorsError(pairedProcessors))
                    }
                }
        }

        /**
         * Connectors that report no battery charge, or have no alarm or charge value, are skipped;
         * the first failing connector ends the loop with an error.
         */
        private fun checkAlarms() = whenProcessorsRequired {
            // The connectors come from the connected service through getUsableConnectors.
            getUsableConnectors()
                .flatMapCompletable { connectors ->
                    for (connector in connectors
                        .asSequence()
                        .filter(HasBatteryChargeStatusFilter)
                        .filter { it.alarm.value != null && it.batteryCharge.value != null }) {

                        // battery health and charge checks
                        val alarm = connector.alarm.value!!

                        // A charging fault reported by the alarm fails the check whatever the
                        // charge level.
                        if (alarm.isChargingFaultRecoverable) {
                            // charging fault
                            return@flatMapCompletable Completable.error(Error.BadBatteryStatus())
                        }

                        // Using this charger exempts a connector from both charge thresholds
                        // below.
                        val isUsingBergerCharger = connector.isUsingOTGCharger()
                        // The charge value is read as a percentage and compared against 80 and 25.
                        val chargePercentage = connector.batteryCharge.value!!.get().toShort()

                        // Critical battery health needs more than 80 percent charge. For example,
                        // critical health at 70 percent and off the charger fails, while the same
                        // at 85 percent passes on to the 25 percent rule.
                        if (alarm.isBatteryHealthCritical && !isUsingBergerCharger && (chargePercentage <= 80)) {
                            // critical battery health, not on OTG charger and battery is at most 80%
                            return@flatMapCompletable Completable.error(Error.BadBatteryStatus())
                        }

                        // Any connector off the charger fails at 25 percent or less. For example,
                        // 20 percent fails, but 20 percent on the charger passes.
                        if (!isUsingBergerCharger && (chargePercentage <= 25)) {
                            // not on OTG charger and battery is at most 25%
                            return@flatMapCompletable Completable.error(Error.BadBatteryStatus())
                        }
                    }

                    // Reached only when no connector failed, including when none was left after
                    // filtering.
                    Completable.complete()
                }
        }

        /**
         * Checks the ASHA state of each side, with firmware errors taking priority over
         * OS-and-firmware errors, which take priority over OS-only errors. isBilateral is true
         * when more than one side matched. For example, two IncompatibleFirmware states give
         * IncompatibleFirmwareError(isBilateral = true).
         */
        private fun checkAshaCompatibility() = whenProcessorsRequired {
            service
                .getCurrentAshaState(osSettingsStateObservable, spapiManager)
                .checkDeviceModel()
                .flatMapCompletable { state ->
                    val incompatibleFirmwareCount =
                        state.count { it is AshaState.Incompatible.IncompatibleFirmware }

                    // This count is only used when no side reported IncompatibleFirmware.
                    val incompatibleOsAndFirmwareCount =
                        state.count { it is AshaState.Incompatible.IncompatibleOsAndFirmware }

                    when {
                        // firmware error
                        incompatibleFirmwareCount > 0 -> Completable.error(
                            Error.AshaCompatibilityError.IncompatibleFirmwareError(
                                isBilateral = incompatibleFirmwareCount > 1
                            )
                        )

                        // compatibility error
                        incompatibleOsAndFirmwareCount > 0 -> Completable.error(
                            Error.AshaCompatibilityError.IncompatibleOsAndFirmwareError(
                                isBilateral = incompatibleOsAndFirmwareCount > 1
                            )
                        )

                        // device incompatible with OS
                        state.any { it is AshaState.Incompatible.IncompatibleOs } -> {
                            // For an OS-only incompatibility, the task list decides. If every task
                            // requires ASHA, the check cannot go on. Otherwise the user's earlier
                            // continue choice is checked.
                            taskRequests
                                .flatMapCompletable { tasks ->
                                    when {
                                        // all tasks require an ASHA device
                                        tasks.all { it.isAshaRequired() } -> Completable.error(
                                            Error.AshaCompatibilityError.AshaRequiredTasksOnlyError(tasks)
                                        )

                                        // continue only if the user chose to continue with a non-ASHA device
                                        else -> checkIncompatibleOs(tasks)
                                    }
                                }

                        }

                        else -> Completable.complete()
                    }
                }
        }

        /**
         * Passes only when the stored continue id equals this check's request id, which
         * processAshaCompatibilityContinue saves. A missing or different id gives
         * IncompatibleOsError, so the view can offer that choice.
         */
        private fun checkIncompatibleOs(tasks: List<CDMRecipientTaskRequest>) = checkRequestIdMaybe
            .flatMapCompletable { (checkRequestId) ->
                remoteCheckStateDao.getNonAshaDeviceContinueCheckRequestId()
                    .toOptionalSingle()
                    .flatMapCompletable { optionalId ->
                        if (optionalId.toNullable() == checkRequestId) Completable.complete()
                        else Completable.error(Error.AshaCompatibilityError.IncompatibleOsError(tasks))
                    }
            }

        /**
         * Decides whether a new response may start and creates it if so, emitting whether it was
         * allowed together with the state. An empty cached state becomes false with None.
         */
        private fun createCheckResponse(): Maybe<Pair<Boolean, RemoteCheckState>> = stateByRequestId
            .flatMap { (state, checkInfo) ->
                val isAllowed =
                    when (state) {
                        is RemoteCheckState.Available -> {
                            // check is allowed once the scheduled start date is reached
                            val scheduledStart = state.scheduledStart

                            // Allowed from the scheduled start onward, compared in the start
                            // date's time zone. Abandoned is always allowed, and every other state
                            // is not.
                            scheduledStart.toCalendar() <= getNow(scheduledStart.timeZone)
                        }
                        is RemoteCheckState.Abandoned -> true
                        else -> false
                    }

                // The response is created from the stored request before true is emitted, so a
                // creation error reaches the caller's error handler.
                if (isAllowed) {
                    // populate check
                    remoteCheckDao
                        .getRequest(checkInfo.first)
                        .flatMapCompletable { remoteCheckDao.createResponse(it) }
                        .andThen(Maybe.just(true to state))
                } else {
                    // not allowed, check current state
                    Maybe.just(false to state)
                }
            }
            .defaultIfEmpty(false to RemoteCheckState.None)

        /**
         * Shows the data sharing intro or the consent request.
         */
        private fun onDataSharingPermissionNeeded(information: DataSharingConsentInformation) {
            // The intro-shown flag is keyed by the audit user and the clinic. A read error counts
            // as intro not shown. If the audit data has no user, the Maybe completes empty and
            // neither screen is shown.
            disposables +=
                remoteCheckDao.getAuditData()
                    .flatMap { audit -> audit.refUser?.let { Maybe.just(it) } ?: Maybe.empty() }
                    .flatMapSingle { userId ->
                        remoteCheckStateDao.isDataSharingIntroShown(
                            userId,
                            information.clinicId
                        )
                    }
                    .onErrorReturn { e ->
                        SLog.e("RC: data sharing: error reading if intro was shown", e)
                        // Falling back to false shows the intro again rather than skipping it.
                        false
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // The intro comes first. Once it has been shown, the consent request
                            // is offered directly.
                            if (!it) {
                                SLog.d("RC: data sharing: intro was not shown for %s", information.clinicId.asString())

                                // The clinic id is passed as a string so the view can send it back
                                // to processDataSharingConsentGiven.
                                applyView {
                                    onShowDataSharingIntro(
                                        information.clinicId.asString(),
                                        information.clinicName
                                    )
                                }
                            } else {
                                // Same clinic id and name as the intro, but the screen asks for
                                // the consent choice itself.
                                applyView {
                                    onShowDataSharingRequest(
                                        information.clinicId.asString(),
                                        information.clinicName
                                    )
                                }
                            }
                        }
                    )
        }

        /**
         *  User has acknowledged the final message from clinician.
         */
        fun processAcknowledgeReview() {
            // Loads the current request and its check state and passes both to acknowledgeReview.
            // onErrorComplete means the screen exits even if a lookup or the acknowledgement
            // fails, or if no request is found.
            disposables += checkRequestIdMaybe
                .flatMap { (checkRequestId) ->
                    remoteCheckDao.getRequest(checkRequestId)
                        .flatMap { request ->
                            remoteCheckDao.getCheckState(request)
                                .map { request to it }
                        }
                }
                .flatMapCompletable { (finalCheckRequest, finalCheckState) ->
                    remoteCheckDao.acknowledgeReview(finalCheckRequest, finalCheckState)
                }
                .onErrorComplete()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Runs on every path, because errors were turned into completion above.
                    applyView { onExitRemoteCheck() }
                }
        }

        /**
         * User has decided to continue with non-ASHA compatible device.
         */
        fun processAshaCompatibilityContinue() {
            // Saves this check's id as the chosen non-ASHA continue, so checkIncompatibleOs passes
            // on the next run, and then resumes the start checks.
            disposables += checkRequestIdMaybe
                .flatMapCompletable { (checkRequestId) ->
                    remoteCheckStateDao.setNonAshaDeviceContinueCheckRequestId(checkRequestId)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { continueStartChecks() },
                    { e -> processError(e) }
                )
        }

        /**
         * Open the ASHA compatibility link
         */
        fun processAshaCompatibilityLearnMore() {
            // The URL comes from the application configuration.
            applyView { onAshaCompatibilityLearnMore(appConfig.urls.compatibility) }
        }

        /**
         * Saves GIVEN consent for the clinic and then goes straight to createCheckResponse,
         * without running the other start checks again.
         */
        fun processDataSharingConsentGiven(clinicId: String) {
            disposables +=
                DataSharingConsentProvider(remoteCheckDao)
                    .saveDataSharingConsent(CDMRootIdentifier(clinicId), DataSharingConsentState.GIVEN)
                    .andThen(createCheckResponse())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { (isAllowed, state) ->
                            if (isAllowed) {
                                // get started screen should be opened
                                applyView { onGetStartedNavigate() }
                            } else {
                                // A state that is neither allowed nor Started does not fit a
                                // consent just given, so the screen is reset and the state
                                // re-rendered.
                                if (state !is RemoteCheckState.Started) {
                                    SLog.e("RC: wrong state after data sharing consent given: %s", state)

                                    // Reset comes first so that processCheckState draws onto a
                                    // fresh state view.
                                    applyView { onShowState() }
                                    // Renders the state that createCheckResponse returned.
                                    processCheckState(state)

                                    // Ends this callback so that onContinueNavigate below is not
                                    // reached.
                                    return@subscribe
                                }

                                // normal case - continue
                                applyView { onContinueNavigate() }
                            }
                        },
                        {
                            // The throwable goes to processError rather than to the log call.
                            SLog.e("RC: data sharing: error processing data sharing consent given")
                            processError(it)
                        }
                    )
        }

        /**
         * Saves the locus chosen by the user as the test locus, rebuilds the configuration check
         * so it runs with that locus, and then resumes the start checks.
         */
        private fun proceedWithCompatibleSide(compatibleLocus: Locus) {
            disposables += checkRequestIdMaybe
                .map { (checkRequestId) -> checkRequestId }
                .flatMapCompletable { remoteCheckStateDao.setTestLocus(compatibleLocus, it) }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // The cached configurationCheck would replay its earlier failure, so a new
                    // instance is needed. It is not warmed here, and runStartChecks subscribes to
                    // it.
                    configurationCheck = createConfigurationCheck(checkRequestIdMaybe.map { (checkRequestId) -> checkRequestId })

                    continueStartChecks()
                },
                    { e -> processError(e) }
                )
        }

        /**
         * Runs RemoteCareConfigurationCheck for the request with the service's usable connectors.
         * An empty id completes without checking. cache() makes repeated subscribers share one run
         * and its result.
         */
        private fun createConfigurationCheck(requestIdMaybe: Maybe<CDMRootIdentifier<out CDMRecipientCheckRequest>>) =
            requestIdMaybe
                .flatMapCompletable { requestId ->
                    service
                        .flatMapCompletable { spapiService ->
                            RemoteCareConfigurationCheck(
                                remoteCheckDao,
                                remoteCheckStateDao,
                                spapiDao,
                                appConfig,
                                spapiService.usableConnectors
                            )
                                .run(requestId)
                        }
                }
                .subscribeOn(Schedulers.io())
                .doOnComplete { SLog.d("RC: configuration check complete") }
                .doOnError { SLog.e("RC: configuration check error", it) }
                .cache()
        // end region

        private fun whenProcessorsRequired(action: () -> Completable): Completable = isSoundProcessorRequired
            .flatMapCompletable { isRequired ->
                if (!isRequired) Completable.complete() else action()
            }

        /**
         * Maps the connected service to its usable connectors.
         */
        private fun getUsableConnectors(): Single<List<SpapiConnector>> =
            spapiConnected(service).map { it.usableConnectors }

        /**
         * Caches the Maybe and subscribes once so work starts now. The empty error handler
         * discards errors in that warm-up, while cache() replays success, emptiness or error to
         * later subscribers.
         */
        private fun <T> Maybe<T>.subscribeIgnoreError(): Maybe<T> = cache()
            .subscribeOn(Schedulers.io())
            .also { disposables += it.subscribe({}, {}) }

        /**
         * Derives the state for the cached request id and keeps the ids with it. An empty id gives
         * an empty result.
         */
        private fun getStateByRequestId() = checkRequestIdMaybe
            .flatMap { checkRequestId ->
                CheckStateProvider(
                    remoteCheckDao,
                    remoteCounsellingDao,
                    dataSyncDao,
                    fileStorage,
                    frameworkDependency,
                    settingsDao
                )
                    .getCheckState(checkRequestId.first)
                    .toMaybe()
                    .map { state -> state to checkRequestId }
            }

        /**
         * Returns the stored ids when both are set. Otherwise it looks up the request and stores
         * its id and owner, so later loads reuse them.
         */
        private fun getCheckRequestId(): Maybe<Pair<CDMRootIdentifier<CDMRecipientCheckRequest>, CDMRootIdentifier<CDMIdentifiableEntity>>> {
            val requestId = checkRequestId
            val ownerId = checkRequestOwnerId

            // Both ids must be present. A lone request id still goes through the lookup, which
            // filters by that id.
            return if (requestId != null && ownerId != null) {
                Maybe.just(requestId to ownerId)
            } else {
                // getCheckRequest filters by checkRequestId if set, so a set id with no owner
                // still resolves to the same request.
                getCheckRequest()
                    .map { it.id to it.belongsTo }
                    .doOnSuccess { (requestId, ownerId) ->
                        checkRequestId = requestId
                        // Stored together so the shortcut above always has a matching pair.
                        checkRequestOwnerId = ownerId
                    }
            }
        }

        /**
         * Emits whether all tasks of the request are completed. It is empty when checkRequest is
         * empty.
         */
        private fun isCheckCompleted() =
            checkRequest
                .flatMap { checkRequest ->
                    spapiDao.getDeviceInformation()
                        .flatMapMaybe { deviceInformation ->
                            spapiDao.getPairedProcessors()
                                .flatMapMaybe {
                                    // Task status depends on the request, the paired processors,
                                    // the device information and the ASHA state.
                                    TasksStatusProvider(
                                        remoteCheckDao,
                                        it,
                                        deviceInformation,
                                        service.getCurrentAshaState(osSettingsStateObservable, spapiManager).checkDeviceModel()
                                    )
                                        .getTasksStatus(checkRequest)
                                }
                        }
                }
                .map { it.isCompleted() }

        /**
         * Shows the waiting state, waits for the first connected event, then uses the cached
         * state. Outside callers navigate on at once after the payment cache is dropped. Internal
         * callers reload the payment outcome and re-render the state.
         */
        private fun waitForNetworkConnection() {
            applyView { onWaitingForInternet() }

            disposables +=
                networkConnectivity
                    .observeConnectivityChanges()
                    .filter { it.isConnected() }
                    .firstElement()
                    .flatMap { stateByRequestId }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // The state and ids are the cached ones from the last loadState, not a
                            // new fetch.
                            val (state, info) = it
                            // The owner id comes first and the request id second, the same order
                            // as in loadState.
                            val checkRequestId = CDMOwnedIdentifier(info.second, info.first)

                            // This is read when the connection returns, not when waiting starts.
                            if (externalWaitingForInternet) {
                                // external call

                                // clear the cache and allow payment request to be reloaded
                                paymentManager.removeCachedPaymentDetailsRequest(checkRequestId)

                                // continue navigate directly - don't wait
                                applyView { onContinueNavigate() }
                            } else {
                                // internal call

                                // fill in the cache and then process what was fetched
                                cachePaymentCheck(checkRequestId)

                                // process state
                                processCheckState(state)
                            }
                        },
                        { e ->
                            SLog.e("RC: error observing network connection state", e)

                            processError(e)
                        }
                    )

        }

        /**
         * Clears earlier subscriptions before rebuilding the cached streams, so results from a
         * previous load cannot reach the view.
         */
        private fun loadState() {
            disposables.clear()

            // cache these so the requests are shared by later subscribers
            checkRequestIdMaybe = getCheckRequestId().subscribeIgnoreError()
            // getStateByRequestId reads checkRequestIdMaybe when called, so the line above must
            // run first.
            stateByRequestId = getStateByRequestId().subscribeIgnoreError()

            stateByRequestId
                .doOnSuccess {
                    // checkKey holds the request id first and the owner id second.
                    val (state, checkKey) = it

                    // Assigned before cacheStartChecks, because taskRequests is built from this
                    // field.
                    checkRequest = checkRequestIdMaybe
                        .flatMap { requestIds -> remoteCheckDao.getRequest(requestIds.first) }
                        .subscribeIgnoreError()

                    // Only these three states get the start-check and payment fields assigned, so
                    // actions that need them depend on one of these states.
                    if (state is RemoteCheckState.Available || state is RemoteCheckState.Started || state is RemoteCheckState.Abandoned) {
                        // prefill cache when data is available
                        cacheStartChecks(checkKey.first)
                        // The owner id comes first and the request id second.
                        cachePaymentCheck(CDMOwnedIdentifier(checkKey.second, checkKey.first))
                    }
                }
                .defaultIfEmpty(
                    RemoteCheckState.None to (CDMRootIdentifier.zero to CDMRootIdentifier.zero)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The ids are not needed for rendering.
                        val (state, _) = it

                        // Logged even when rendering is skipped.
                        SLog.d("RC: state: %s", state)

                        // ignore fetched state when waiting to process network errors
                        if (!externalWaitingForInternet) {
                            // While an outside wait for internet is active,
                            // waitForNetworkConnection renders instead.
                            processCheckState(state)
                        }
                    },
                    { e ->
                        SLog.e("RC: error getting check state", e)

                        // An error deriving the state is shown as an error rather than as a state.
                        processError(e)
                    }
                )
                .also { disposables += it }
        }

        /**
         * Counts whole days to the end starting 12 hours before now. For example, at 09:00 with
         * the end two days later at 09:00, the count runs from 21:00 the day before, 2.5 days
         * earlier, and wholeDaysTo makes the rounding. It is negative after the end.
         */
        private fun getRemainingDays(end: CDMDateInfo): Int {
            // whole days remaining to end, counted from 12 hours before now
            val now = getNow(end.timeZone).apply { add(Calendar.HOUR, -12) }
            // Converts to Int from whatever numeric type wholeDaysTo returns.
            return now.toDateInfo().wholeDaysTo(end).toInt()
        }

        /**
         * Loads the check state and checks if remote check is available.
         */
        fun start(isDemoMode: Boolean) {
            // Always loads the state first, so the lateinit fields exist before any user action.
            loadState()

            // Demo mode skips the availability check. Outside it, a lookup error counts as
            // unavailable.
            if (!isDemoMode) {
                disposables +=
                    featureAvailabilityStateDao.isRemoteCheckAvailable()
                        .onErrorReturnItem(false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Only an unavailable result updates the view. An available result
                            // leaves the loaded state showing.
                            if (!it) {
                                applyView { onRemoteCheckUnavailable() }
                            }
                        }
            }

            // wait for internet connection when requested from outside
            if (externalWaitingForInternet) {
                // Runs after loadState, which skips rendering in this case and leaves the screen
                // to this wait.
                waitForNetworkConnection()
            }
        }

        /**
         * Sets the flag before the checks run again. checkProcessorsConnected is rebuilt on every
         * runStartChecks, so it reads the new value.
         */
        fun processDisconnectedLocusContinueAnyway() {
            canContinueWithDisconnectedLocus = true

            // continue with normal checks routine
            continueStartChecks()
        }

        /**
         * Handled the same way as the firmware case, by saving the chosen locus and re-running the
         * checks.
         */
        fun processIncompatibleImplantContinueAnyway(compatibleLocus: Locus) {
            proceedWithCompatibleSide(compatibleLocus)
        }

        /**
         * Handled the same way as the implant case.
         */
        fun processIncompatibleFirmwareVersionContinueAnyway(compatibleLocus: Locus) {
            proceedWithCompatibleSide(compatibleLocus)
        }

        /**
         * Reloads everything after data sync was enabled, since the derived state may change.
         */
        fun processDataSyncEnabled() {
            loadState()
        }

        /**
         * Opens the conversation for the cached request id. With no request, nothing happens.
         */
        fun processOpenConversation() {
            disposables +=
                checkRequestIdMaybe
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { ids ->
                        applyView { onOpenConversation(ids.first) }
                    }
        }

        /**
         * Starts the check response, and with it the start checks, once payment information was
         * accepted.
         */
        fun processPaymentInfoContinue() {
            startCheckResponse()
        }

        /**
         * Uses the cached payment outcome. Payment due shows the payment screen, no payment starts
         * the check response, and an outcome error shows that payment may be needed. A missing
         * clinic name shows as an empty string.
         */
        fun processGetStarted() {
            disposables +=
                paymentRequestOutcome
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ (outcome, clinicName) ->
                        when (outcome) {
                            is PaymentRequestOutcome.PaymentRequired ->
                                applyView {
                                    // The details come from the outcome and the clinic name from
                                    // cachePaymentCheck.
                                    onShowPaymentRequired(
                                        outcome.details,
                                        clinicName ?: ""
                                    )
                                }
                            is PaymentRequestOutcome.NoPaymentRequired -> {
                                // navigate to get started screen
                                applyView { onNoPaymentRequired(outcome.reason) }
                                // Runs after the view was told why no payment is needed.
                                startCheckResponse()
                            }
                            // will display info message for the case when payment cannot be made online
                            is PaymentRequestOutcome.Error ->
                                applyView { onShowMayRequirePayment(clinicName ?: "") }
                        }
                    },
                        { e -> processError(e) }
                    )
        }

        /**
         * Passes frameworkDependency to the shared getNow, so every now in this presenter comes
         * from one source.
         */
        private fun getNow(timeZone: TimeZone): Calendar = getNow(timeZone, frameworkDependency)

        /**
         * Uses the same frameworkDependency as getNow.
         */
        private fun daysToNow(dateInfo: CDMDateInfo) = dateInfo.daysToNow(frameworkDependency)
    }


    /**
     * Errors shown through showError. processError passes these through as they are and wraps
     * every other throwable in UnexpectedError.
     */
    sealed class Error : Screen.Error() {
        /**
         * Data integrity check has failed.
         * @param message
         */
        class DataIntegrityError(override val message: String?) : Error()

        class InsufficientFirmwareVersionAllError : Error()

        /**
         * Insufficient firmware version on a specific [locus].
         * @param locus
         */
        class InsufficientFirmwareVersionError(val locus: Locus) : Error()

        /**
         * Insufficient app version error.
         * @param description version description
         */
        class InsufficientAppVersionError(val description: String) : Error()

        /**
         * Unexpected error
         * @param message
         */
        class UnexpectedError(override val message: String?) : Error()

        /**
         * Disconnected processors
         * @param isBilateral
         */
        class DisconnectedProcessorsError(val isBilateral: Boolean) : Error()

        /**
         * A specific disconnected processor
         * @param locus
         */
        class DisconnectedProcessorError(val locus: Locus) : Error()

        /**
         * Incompatible implant on a specific [locus].
         * @param locus
         */
        class IncompatibleImplantError(val locus: Locus) : Error()

        class IncompatibleAllImplantsError : Error()

        /**
         * Battery health or battery charge error
         */
        class BadBatteryStatus : Error()

        /**
         * Produced by checkAshaCompatibility and checkIncompatibleOs. The isBilateral variants are
         * true when more than one side matched, and the task variants carry the check's task
         * requests.
         */
        sealed class AshaCompatibilityError : Error() {

            // possible firmware error
            class IncompatibleFirmwareError(val isBilateral: Boolean) : AshaCompatibilityError()

            // possible compatibility error
            class IncompatibleOsAndFirmwareError(val isBilateral: Boolean) : AshaCompatibilityError()

            // predicted compatibility error based on device OS version
            class IncompatibleOsError(val tasks: List<CDMRecipientTaskRequest>) : AshaCompatibilityError()

            // all tasks require an ASHA device
            class AshaRequiredTasksOnlyError(val tasks: List<CDMRecipientTaskRequest>) : AshaCompatibilityError()
        }
    }
}
