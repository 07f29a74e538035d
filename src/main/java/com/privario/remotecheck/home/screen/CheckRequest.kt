/*
 * Turns remote check and counselling state into on-screen notifications. A Presenter merges
 * data-change signals from the check and counselling stores with an hourly tick, throttled to
 * three seconds, and uses that trigger to rebuild state. For Remote Check, each trigger loads the
 * current request and maps its workflow state, or else the latest counselling message, into a
 * private CheckNotice. It then stores a needs-attention flag and turns the notice into a
 * RemoteCheckMessage unless that id was already acknowledged, then shows it on the View. In
 * parallel, while Remote Check is enabled, the unread counselling total is stored. Both pipelines
 * start in attachView and stop in detachView; pressing or removing a notification stores its id as
 * acknowledged.
 */
package com.privario.remotecheck.home.screen

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckWorkflow
import com.privario.cdm.CDMRecipientCheckWorkflowState
import com.privario.cdm.value
import com.privario.cds.ownedId
import com.privario.cds.toDateInfo
import com.privario.common.util.SLog
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.getCheckState
import com.privario.remotecheck.core.data.getCurrentRequest
import com.privario.remotecheck.core.utils.getClinicName
import com.privario.remotecheck.core.utils.upgradeSecurity
import com.privario.remotecheck.home.util.daysToNow
import com.privario.remotecounselling.data.RemoteCounsellingDao
import com.privario.remotecounselling.model.ClinicianMessage
import com.privario.remotecounselling.model.Message
import com.privario.remotecounselling.model.RecipientMessage
import com.privario.remotecounselling.model.ReviewCompleteMessage
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import com.privario.sabretooth.data.NotificationStateDao
import com.privario.sabretooth.model.PersonName
import com.privario.sabretooth.model.RemoteCheckMessage
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.screen.Notification
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.isRemoteCheckAvailable
import com.privario.sabretooth.util.isRemoteCheckEnabled
import com.privario.sabretooth.util.toNullable
import com.privario.sabretooth.util.toOption
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

/**
 * A sub-screen controller that displays a check request notification.
 */
object CheckRequest {

    /**
     * onClearNotifications, which the Presenter calls on this View, is inherited from
     * Notification.View.
     */
    interface View : Notification.View<Error> {
        /**
         * Shows the given [message] to the user.
         */
        fun onShowNotification(message: RemoteCheckMessage)

        /**
         * Opens the available remote check screen.
         *
         * @param notificationType The notification that was pressed giving the navigation context.
         * @param isRemoteCounsellingAvailable `true` if Remote Counselling is available else `false`.
         */
        fun onForegroundApp(
            notificationType: NotificationType,
            isRemoteCounsellingAvailable: Boolean
        )
    }

    sealed class Error : Notification.Error()

    /**
     * Passed back unchanged to View.onForegroundApp by processNotificationPressed.
     */
    enum class NotificationType {
        ENROLLED,
        PENDING_CHECK,
        CLINICIAN_MESSAGE,
        CLINICIAN_REVIEW
    }

    /**
     * Messages without side effects
     *
     * Used as an internal representation of a remote check state
     */
    private sealed class CheckNotice {
        /**
         * Produced for RESPONSE_STARTED; it sets the needs-attention flag, but toMessage maps it
         * to null, so no visible notification is shown.
         */
        object CheckNotYetCompleted : CheckNotice()

        /**
         * Built only for PENDING_RESPONSE when daysLeft is zero or more and both workflow and
         * clinic name are known; workflow then selects Enrolled or PendingCheck.
         */
        data class CheckDue(
            val workflow: CDMRecipientCheckWorkflow,
            val clinicName: String,
            val id: String
        ) : CheckNotice()

        /**
         * Its id ends with the clinician message id, so each new clinician message gets a new id
         * and an earlier acknowledgement does not hide it.
         */
        data class ClinicianMessage(
            val clinicName: String,
            val clinicianName: PersonName,
            val id: String
        ) : CheckNotice()

        /**
         * Unlike ClinicianMessage, clinicianName may be null; the id is fixed per request, so once
         * acknowledged it stays hidden while the review stays the latest message.
         */
        data class ClinicianReview(
            val clinicName: String,
            val clinicianName: PersonName?,
            val id: String
        ) : CheckNotice()
    }

    /**
     * State lives in disposables, the one-shot security flag and displayedMessages; every
     * subscription is added to disposables so detachView stops it.
     */
    @Suppress("Unused")
    class Presenter @Inject constructor(
        private val featureAvailabilityStateDao: FeatureAvailabilityStateDao,
        private val remoteCheckDao: RemoteCheckDao,
        private val remoteCounsellingDao: RemoteCounsellingDao,
        private val notificationStateDao: NotificationStateDao,
        private val frameworkDependency: FrameworkDependency,
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
    ) : Notification.Presenter<View>(), BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        companion object {
            /** The update throttle interval (in seconds). */
            private const val UPDATE_INTERVAL = 3L
        }

        /** Temporary storage for rx disposables. */
        private val disposables = CompositeDisposable()

        /**
         * getAndSet(true) lets the upgrade start at most once per Presenter; the flag is never
         * reset, so a failed upgrade is only logged and not retried.
         */
        private var upgradedSecurityToken = AtomicBoolean(false)

        /** The list of displayed notifications. */
        internal val displayedMessages = mutableListOf<RemoteCheckMessage>()

        private fun checkSecurityUpdateNeeded(remoteCheckIsAvailable: Boolean) {
            if (remoteCheckIsAvailable && !upgradedSecurityToken.getAndSet(true)) {
                disposables += upgradeSecurity(true)
                    .subscribe(
                        { SLog.i("Upgraded security token") },
                        { e -> SLog.e("Error upgrading security token", e) }
                    )
            }
        }

        /**
         * Counselling is consulted only when the request state gave no notice, so a CheckDue or
         * CheckNotYetCompleted always wins over clinician messages.
         */
        private fun checkUnreadMessages(
            request: CDMRecipientCheckRequest,
            noticeOption: Option<CheckNotice>
        ): Maybe<Option<CheckNotice>> {
            return if (noticeOption is Option.Empty) {
                remoteCounsellingDao.getConversationStatus(request.id)
                    .flatMap { conversation ->
                        when (val lastMessage = conversation.lastMessage) {
                            is ReviewCompleteMessage -> {
                                // When the check is done, Maybe.empty falls through to
                                // defaultIfEmpty, which yields the incoming Empty option.
                                if (!conversation.isCheckDone) {
                                    val notice = CheckNotice.ClinicianReview(
                                        conversation.clinicName,
                                        lastMessage.authorName,
                                        requestNoticeId(
                                            request,
                                            CDMRecipientCheckWorkflowState.PENDING_ACKNOWLEDGEMENT
                                        )
                                    )
                                    Maybe.just(notice.toOption())
                                } else {
                                    Maybe.empty()
                                }
                            }
                            is ClinicianMessage -> {
                                // A clinician message that has already been read yields no notice.
                                if (conversation.hasUnreadMessages) {
                                    val notice = CheckNotice.ClinicianMessage(
                                        conversation.clinicName,
                                        lastMessage.authorName,
                                        messageNoticeId(request, lastMessage)
                                    )
                                    Maybe.just(notice.toOption())
                                } else {
                                    Maybe.empty()
                                }
                            }
                            is RecipientMessage -> {
                                // When the recipient wrote last, there is nothing new from the
                                // clinic to announce.
                                Maybe.empty()
                            }
                        }
                    }
                    // if no new messages, use the same value
                    .defaultIfEmpty(noticeOption)
            } else {
                Maybe.just(noticeOption)
            }
        }

        /** Observes the update trigger for Remote Check and Remote Counselling. */
        private fun getUpdateTrigger(): Observable<Unit> {
            // The first tick comes one hour after subscription, not at once; the map discards the
            // tick count.
            val updateInterval = Observable.interval(
                1,
                1,
                TimeUnit.HOURS
            ).map {}

            // The merged stream is cold, so each subscriber gets its own hourly timer and throttle
            // window; observeOn moves the store reads downstream onto the io scheduler.
            return Observable.merge(
                remoteCounsellingDao.dataChanged,
                remoteCheckDao.dataChanged,
                updateInterval
            ).throttleLatest(UPDATE_INTERVAL, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
        }

        /**
         * For request id R1 and message m7, the id is R1, then the REVIEW_STARTED value, then m7.
         */
        private fun messageNoticeId(request: CDMRecipientCheckRequest, message: Message): String {
            return requestNoticeId(request, CDMRecipientCheckWorkflowState.REVIEW_STARTED) + message.id
        }

        /** Observes messages that need to be displayed to the user for remote check. */
        private fun needsAttentionObservable(trigger: Observable<Unit>): Observable<Option<CheckNotice>> {
            // concatMapMaybe handles triggers one at a time in order, so a trigger arriving
            // mid-lookup waits rather than cancelling it; having no current request gives
            // Option.Empty, which clears the notification.
            return trigger.concatMapMaybe {
                remoteCheckDao.getCurrentRequest()
                    .flatMap { request ->
                        requestNeedingAttention(request).toMaybe()
                    }
                    .defaultIfEmpty(Option.Empty)
            }
        }

        /** Observes the remote check displayed in a notification. */
        private fun observeRemoteCheckNotice(updateTrigger: Observable<Unit>) {
            disposables +=
                recipientRemoteCheckAvailableObservable(updateTrigger)
                    .onErrorReturn { e ->
                        SLog.e("Failed to read RC available", e)
                        // onErrorReturn emits false and completes, so availability is not re-read
                        // after an error.
                        false
                    }
                    .doOnNext {
                        // Upgrade the security token once Remote Check is available.
                        checkSecurityUpdateNeeded(it)
                    }
                    .switchMap {
                        // switchMap cancels the previous needs-attention stream whenever
                        // availability changes.
                        if (it) {
                            needsAttentionObservable(updateTrigger)
                                .distinctUntilChanged()
                                .onErrorReturn { e ->
                                    SLog.e("Failed to read RC needs attention", e)
                                    Option.Empty
                                }
                        } else {
                            // Unavailable Remote Check yields Empty, which clears the flag, the
                            // stored message and the View.
                            Observable.just(Option.Empty)
                        }
                    }
                    .distinctUntilChanged()
                    .flatMap {
                        // The needs-attention flag is stored before the notice is mapped, so it is
                        // updated even for CheckNotYetCompleted, which has no message.
                        setRemoteCheckNeedsAttention(it)
                    }
                    .flatMapSingle {
                        toRemoteCheckMessage(it)
                    }
                    .flatMapSingle { message ->
                        notificationStateDao.setRemoteCheckMessage(message)
                            .andThen(Single.just(message))
                    }
                    .onErrorReturn { e ->
                        SLog.e("Failed to observe RC notification messages", e)
                        // Any error emits Empty, clearing notifications, and completes the
                        // pipeline, so nothing more arrives until the next attachView.
                        Option.Empty
                    }
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { option ->
                        val message = option.toNullable()
                        if (message == null) {
                            displayedMessages.clear()

                            // handler comes from Notification.Presenter; View calls run directly
                            // on its looper thread, otherwise they are posted to it.
                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { it.onClearNotifications() }
                            } else {
                                handler.post {
                                    ifViewAttached { it.onClearNotifications() }
                                }
                            }
                        } else {
                            // Kept so requestNotificationsUpdate can replay it; the list is
                            // cleared only on Empty, on a press, or on attach.
                            displayedMessages.add(message)

                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { it.onShowNotification(message) }
                            } else {
                                handler.post {
                                    ifViewAttached { it.onShowNotification(message) }
                                }
                            }
                        }
                    }
        }

        /** Observes the remote counselling messages for local notifications. */
        private fun observeRemoteCounsellingMessages(updateTrigger: Observable<Unit>) {
            disposables +=
                remoteCheckEnabledObservable(updateTrigger)
                    .onErrorReturn { e ->
                        SLog.e("Failed to read RC enabled", e)
                        false
                    }
                    .switchMapCompletable { isRemoteCheckEnabled ->
                        if (isRemoteCheckEnabled) {
                            // Each trigger re-subscribes to conversationStatuses, cancelling the
                            // previous subscription.
                            updateTrigger
                                .switchMap {
                                    remoteCounsellingDao.conversationStatuses
                                }
                                .flatMapCompletable { conversations ->
                                    // Calculate the total number of unread messages across all of the conversations.
                                    val unreadMessagesCount = conversations.sumBy {
                                        // For conversations with 2, 0 and 3 unread messages the
                                        // total is 5; an empty list gives 0 and stores hasMessages
                                        // as false.
                                        it.unreadMessagesCount
                                    }

                                    // Persist the flag indicating if there are any RC conversations for the
                                    // notification.
                                    notificationStateDao.setRemoteCounsellingHasMessages(conversations.isNotEmpty())
                                        // Persist the unread messages count.
                                        .andThen(
                                            notificationStateDao.setRemoteCounsellingUnreadMessagesCount(unreadMessagesCount)
                                        )
                                }
                        } else {
                            // When disabled, nothing is written, so previously stored counts stay
                            // as they were.
                            Completable.complete()
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        {
                            // Logged only if the whole stream completes, which happens when the
                            // enabled stream ends.
                            SLog.i("Updated Remote Counselling notification state")
                        },
                        {
                            SLog.e("Error updating Remote Counselling notification state", it)
                        }
                    )
        }

        /** Observes whether Remote Check is accessible to the user. */
        private fun recipientRemoteCheckAvailableObservable(trigger: Observable<Unit>): Observable<Boolean> {
            // The availability flag is re-read on every trigger; distinctUntilChanged passes only
            // real changes.
            return trigger.switchMap {
                featureAvailabilityStateDao.isRemoteCheckAvailable()
            }.distinctUntilChanged()
        }

        /** Observes whether Remote Check is enabled for the user. */
        private fun remoteCheckEnabledObservable(trigger: Observable<Unit>): Observable<Boolean> {
            return trigger.switchMap {
                featureAvailabilityStateDao.isRemoteCheckEnabled()
            }.distinctUntilChanged()
        }

        /**
         * A missing workflow state or clinic still yields Empty, which passes through
         * checkUnreadMessages; only an empty getCheckState skips it and returns Empty directly.
         */
        private fun requestNeedingAttention(request: CDMRecipientCheckRequest): Single<Option<CheckNotice>> {
            return remoteCheckDao.getCheckState(request)
                .flatMap { checkState ->
                    val requestState = checkState.state.value
                        ?: return@flatMap Maybe.just(Option.Empty)
                    val clinic = request.refClinic
                        ?: return@flatMap Maybe.just(Option.Empty)

                    remoteCheckDao.getClinicName(clinic).flatMapMaybe { clinicNameOption ->
                        val id = requestNoticeId(request, requestState)
                        val notice: CheckNotice? = when (requestState) {
                            CDMRecipientCheckWorkflowState.PENDING_RESPONSE -> {
                                // The user hasn't started the check, but it's due and ready. Show
                                // an onscreen notification.
                                val scheduledDateInfo = request.scheduledStart.toDateInfo(Calendar.getInstance())
                                // A negative daysLeft yields no notice for PENDING_RESPONSE.
                                val daysLeft = scheduledDateInfo.daysToNow(frameworkDependency)
                                val workflow = request.workflow.value
                                val clinicName = clinicNameOption.toNullable()
                                if (daysLeft >= 0 && workflow != null && clinicName != null) {
                                    CheckNotice.CheckDue(
                                        workflow = workflow,
                                        id = id,
                                        clinicName = clinicName
                                    )
                                } else {
                                    null
                                }
                            }

                            CDMRecipientCheckWorkflowState.RESPONSE_STARTED -> {
                                // The user has provided some, but not all, responses for a check.
                                // Show a notification
                                CheckNotice.CheckNotYetCompleted
                            }

                            // Returning null leaves these states to checkUnreadMessages.
                            CDMRecipientCheckWorkflowState.DONE,
                            CDMRecipientCheckWorkflowState.CANCELLED,
                            CDMRecipientCheckWorkflowState.PENDING_REVIEW,
                            CDMRecipientCheckWorkflowState.REVIEW_STARTED,
                            CDMRecipientCheckWorkflowState.PENDING_ACKNOWLEDGEMENT -> {
                                // left to the unread messages check
                                null
                            }
                        }
                        Maybe.just(notice.toOption())
                    }
                }
                .flatMap { notice ->
                    checkUnreadMessages(request, notice)
                }
                .toSingle(Option.Empty)
        }

        /**
         * The request id and state value are joined with no separator, so the id changes whenever
         * the workflow state changes.
         */
        private fun requestNoticeId(request: CDMRecipientCheckRequest, requestState: CDMRecipientCheckWorkflowState): String {
            return "${request.ownedId.idString}${requestState.value}"
        }

        /** Acknowledge the notification. */
        private fun setAcknowledgedRemoteCheckId(messageId: String?): Completable {
            // A null id stores nothing and completes at once.
            return if (messageId != null) {
                notificationStateDao.setAcknowledgedRemoteCheckId(messageId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            } else {
                Completable.complete()
            }
        }

        private fun setRemoteCheckNeedsAttention(notice: Option<CheckNotice>): Observable<Option<CheckNotice>> {
            // Only check-related notices need attention; clinician notices leave the flag false.
            val hasResponses = when (notice.toNullable()) {
                is CheckNotice.CheckDue, CheckNotice.CheckNotYetCompleted -> true
                else -> false
            }
            return notificationStateDao.setRemoteCheckNeedsAttention(hasResponses).andThen(Observable.just(notice))
        }

        private fun toMessage(notice: CheckNotice): RemoteCheckMessage? {
            return when (notice) {
                is CheckNotice.CheckDue -> {
                    when (notice.workflow) {
                        // Baseline checks carry the clinic name as Enrolled; regular checks become
                        // PendingCheck with the id only.
                        CDMRecipientCheckWorkflow.BASELINE -> RemoteCheckMessage.Enrolled(notice.clinicName, notice.id)
                        CDMRecipientCheckWorkflow.REGULAR -> RemoteCheckMessage.PendingCheck(notice.id)
                    }
                }
                is CheckNotice.ClinicianMessage -> {
                    RemoteCheckMessage.ClinicianMessage(notice.clinicName, notice.clinicianName, notice.id)
                }
                is CheckNotice.ClinicianReview -> {
                    RemoteCheckMessage.ClinicianReview(notice.clinicName, notice.clinicianName, notice.id)
                }
                is CheckNotice.CheckNotYetCompleted -> null
            }
        }

        /** Returns the [RemoteCheckMessage] to be shown as a notification, unless it was already acknowledged. */
        private fun toRemoteCheckMessage(notice: Option<CheckNotice>): Single<Option<RemoteCheckMessage>> {
            // Example: if the stored acknowledged id equals the message id, Empty hides it. A
            // different id clears the stored acknowledgement and shows the message. With no stored
            // id, toSingle shows it without clearing. With no message, the acknowledgement is
            // cleared.
            val message = notice.toNullable()?.let { toMessage(it) }

            val messageOption = message.toOption()
            return if (message != null) {
                notificationStateDao.getAcknowledgedRemoteCheckId()
                    .flatMap { acknowledgedId ->
                        if (acknowledgedId != message.id) {
                            notificationStateDao.clearAcknowledgedRemoteCheckId()
                                .andThen(Maybe.just(messageOption))
                        } else {
                            Maybe.just(Option.Empty)
                        }
                    }
                    .toSingle(messageOption)
            } else {
                notificationStateDao.clearAcknowledgedRemoteCheckId()
                    .andThen(Single.just(Option.Empty))
            }
        }

        override fun attachView(view: View) {
            super.attachView(view)
            // Cleared before the pipelines start so replays show only messages from this
            // attachment.
            displayedMessages.clear()

            val updateTrigger = getUpdateTrigger()
            observeRemoteCheckNotice(updateTrigger)
            observeRemoteCounsellingMessages(updateTrigger)
        }

        override fun detachView() {
            // dispose all resources to clean up
            disposables.clear()
            super.detachView()
        }

        fun processNotificationPressed(
            messageId: String?,
            notificationType: NotificationType
        ) {
            // The acknowledgement is stored before minor status is read. A missing or false minor
            // flag means counselling is available; only true disables it.
            disposables += setAcknowledgedRemoteCheckId(messageId)
                .andThen(remoteCheckDao.isAccountMinor().toOptionalSingle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { isMinor ->
                        displayedMessages.clear()

                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached {
                                it.onClearNotifications()
                                it.onForegroundApp(notificationType, isMinor.toNullable() != true)
                            }
                        } else {
                            handler.post {
                                ifViewAttached {
                                    it.onClearNotifications()
                                    it.onForegroundApp(notificationType, isMinor.toNullable() != true)
                                }
                            }
                        }
                    },
                    {
                        SLog.e("Failed acknowledge notification", it)
                    }
                )
        }

        /**
         * setAcknowledgedRemoteCheckId already observes on the main thread; with a null messageId,
         * removeAll drops only entries whose id is null.
         */
        fun processNotificationRemoved(messageId: String?) {
            disposables +=
                setAcknowledgedRemoteCheckId(messageId)
                    .subscribe(
                        {
                            displayedMessages.removeAll { it.id == messageId }
                        },
                        {
                            SLog.e("Failed acknowledge notification", it)
                        }
                    )
        }

        /**
         * Replays every message in displayedMessages to the View, scheduled on the main thread.
         */
        fun requestNotificationsUpdate() {
            disposables +=
                AndroidSchedulers.mainThread().scheduleDirect {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached {
                            displayedMessages.forEach { message -> it.onShowNotification(message) }
                        }
                    } else {
                        handler.post {
                            ifViewAttached {
                                displayedMessages.forEach { message -> it.onShowNotification(message) }
                            }
                        }
                    }
                }
        }
    }
}
