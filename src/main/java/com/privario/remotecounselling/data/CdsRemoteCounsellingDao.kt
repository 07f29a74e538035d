/*
 * Keeps cached conversation statuses and per-check message streams read from CDS, and reloads them
 * whenever CDS reports a data change. A reload reads completed checks into a sorted status list
 * and then, when asked, re-reads messages for every check that already has a message subject. A
 * boolean subject acts as a guard so only one reload runs at a time, and change notifications that
 * arrive during a reload are retried once it finishes. Writes and lookups are handed to separate
 * function objects that receive this DAO.
 */
package com.privario.remotecounselling.data

import com.privario.cdm.CDMRecipientCheckMessage
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckState
import com.privario.cdm.CDMRootIdentifier
import com.privario.cds.Cds
import com.privario.cds.dataChanged
import com.privario.cds.account.AtlasAccountDao
import com.privario.common.util.SLog
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.acknowledgeReview
import com.privario.remotecounselling.model.ConversationStatus
import com.privario.remotecounselling.model.Message
import com.privario.remotecounselling.model.RecipientMessage
import com.privario.remotecounselling.utils.getCompletedChecks
import com.privario.remotecounselling.utils.getRequestWithPersonId
import com.privario.sabretooth.rx.firstOrError
import com.privario.sabretooth.rx.onNextIfChanged

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.ReplaySubject

import java.util.Date

class CdsRemoteCounsellingDao(
        private val cds: Cds,
        internal val atlasAccountDao: AtlasAccountDao,
        internal val remoteCheckDao: RemoteCheckDao
) : RemoteCounsellingDao {

    override val dataChanged: Observable<Unit>
    /**
     * Starts with Unit so new subscribers get an emission right away. It is serialized because it
     * is fed from reload completion callbacks. It emits again after each successful reload.
     */
    private val dataChangedSubject = BehaviorSubject.createDefault(Unit).toSerialized()

    private val dataChangedDisposable: Disposable

    /**
     * Starts as an empty list, so statuses are empty until the first reload succeeds.
     */
    private var conversationStatusesSubject = BehaviorSubject.createDefault(emptyList<ConversationStatus>())
    private var reloadDisposable: Disposable? = null

    /**
     * One replay subject per check request, guarded by locking on the map itself. Every reload
     * with messages re-reads into each subject present here.
     */
    internal val messageSubjects = mutableMapOf<CDMRootIdentifier<out CDMRecipientCheckRequest>, ReplaySubject<Message>>()

    private val isReloadingSubject = BehaviorSubject.createDefault(false)

    /**
     * Guarded by the lock taken in withDeliveredMessages.
     */
    internal val deliveredMessages = hashSetOf<String>()

    init {
        dataChanged = dataChangedSubject
        val forceReload = BehaviorSubject.createDefault(Unit)
        // For each CDS change, switchMap drops any older wait. The inner stream waits until no
        // reload is running and then tries to start one. forceReload starts with Unit, so the wait
        // begins at once; emitting on it restarts the wait.
        dataChangedDisposable = cds.dataChanged
                .switchMap { forceReload.switchMapSingle { waitUntilDataIsNotLoading() } }
                .subscribe {
                    // A reload is already running: try again once it has finished
                    if (!reloadData(true)) {
                        forceReload.onNext(Unit)
                    }
                }
    }

    override val conversationStatuses: Observable<List<ConversationStatus>>
        @Synchronized get() = conversationStatusesSubject

    @Synchronized
    override fun getMessages(
        checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>
    ): Observable<Message> =
            synchronized(messageSubjects) {
                // A cached subject is returned as is. On a miss, the new subject is stored before
                // the read starts, so later calls for the same id share it while the read fills it
                // in the background.
                messageSubjects[checkRequestId] ?: ReplaySubject.create<Message>().let { subject ->
                    messageSubjects[checkRequestId] = subject
                    readMessages(checkRequestId, subject)
                            .subscribe(
                                    {},
                                    { t -> SLog.e("RC: error getting messages", t) })
                    // Recipient messages are keyed by id plus delivery state. A message "m1"
                    // therefore passes once as not-delivered and once more when delivered, while
                    // repeated re-reads during reloads are dropped. Other messages are keyed by id
                    // only.
                    subject.distinct { if (it is RecipientMessage) "${it.id}_${if (it.delivered) "delivered" else "not-delivered"}" else it.id }
                }
            }

    /**
     * If CDS has no instance, the empty Maybe makes this complete without saving.
     */
    override fun saveRecipientMessage(
        text: String,
        time: Date,
        checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>
    ): Completable =
            cds.maybeInstance().flatMapCompletable(
                    SaveRecipientMessageRequestFunction(
                            checkRequestId,
                            this,
                            text,
                            time
                    )
            )

    override fun saveParticipantViewedNow(
        checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>
    ): Completable =
            cds.maybeInstance().flatMapCompletable(
                    SaveParticipantViewedRequestFunction(checkRequestId, this)
            )

    /**
     * Answers from the cached status list. A check that is not in the list yields an empty Maybe
     * rather than a CDS read.
     */
    override fun getConversationStatus(
        checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>
    ): Maybe<ConversationStatus> =
            conversationStatusesSubject.value
                    ?.let { statuses ->
                        statuses.firstOrNull { it.checkRequestId == checkRequestId }?.let { Maybe.just(it) } ?: Maybe.empty()
                    }
                    ?: cds.maybeInstance().flatMap(GetConversationStatusWithInstance(checkRequestId, this))

    override fun getCurrentCheckRequestId(): Maybe<CDMRootIdentifier<CDMRecipientCheckRequest>> =
            cds.maybeInstance().flatMap(GetCurrentCheckRequestIdWithInstance())

    /**
     * Resolves the request, then its check state, and hands both to the remote check DAO. If any
     * lookup comes back empty, this completes without acknowledging.
     */
    override fun acknowledgeReview(
        checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>
    ): Completable =
            cds.maybeInstance()
                    .flatMapCompletable { cdsInstance ->
                        cdsInstance.getRequestWithPersonId(checkRequestId)
                                .flatMapCompletable { (request, _) ->
                                    cdsInstance.get(request.refState, CDMRecipientCheckState.SCHEMA)
                                            .flatMapCompletable { checkState -> remoteCheckDao.acknowledgeReview(request, checkState) }

                                }
                    }

    /**
     * Maps each completed check to an optional status and sorts the results. With no CDS instance,
     * an empty list is published. Errors are logged and still propagate to the caller.
     */
    private fun readConversationStatuses(): Completable =
            cds.maybeInstance()
                    .flatMapSingleElement { cdsInstance ->
                        cdsInstance.getCompletedChecks()
                                .flatMapMaybe(ReadLastViewedTimeMapper(cdsInstance, this))
                                .toSortedList(ConversationStatusTimeComparator)
                    }
                    .toSingle(emptyList())
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess(conversationStatusesSubject::onNext)
                    .doOnError { t -> SLog.e("RC: error reading conversation statuses", t) }
                    .ignoreElement()

    /**
     * Pushes messages into the given subject rather than returning them, so existing subscribers
     * see reloaded messages.
     */
    private fun readMessages(
            checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>,
            bindToSubject: ReplaySubject<Message>
    ): Completable =
            cds.maybeInstance()
                    .flatMapCompletable(ReadMessagesWithInstanceCompletable(checkRequestId, this, bindToSubject))
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { SLog.d("RC: read messages for check $checkRequestId") }

    /**
     * Any error is reported as not delivered.
     */
    internal fun getDeliveryStatus(message: CDMRecipientCheckMessage): Maybe<Boolean> =
        cds.maybeInstance()
            .flatMap(DeliveryStatusWithInstance(message, this))
            .onErrorReturnItem(false)

    /**
     * Returns true only if this call started a reload. The lock makes the check and the flip of
     * the flag to true one step, so two callers cannot both start. A caller that finds the flag
     * already true gets false and changes nothing.
     */
    internal fun reloadData(reloadMessages: Boolean): Boolean {
        if (synchronized(isReloadingSubject) {
                val wasReloading = isReloadingSubject.value!!
                isReloadingSubject.onNextIfChanged(true)
                !wasReloading
            }
        ) {
            reloadDisposable?.dispose()
            var load = readConversationStatuses()
            // Messages are re-read only after the statuses finish, merged in parallel.
            if (reloadMessages) {
                load = load.andThen(
                    Completable.merge(synchronized(messageSubjects) { messageSubjects.map { (id, subject) -> readMessages(id, subject) } })
                )
            }
            // doFinally clears the flag on success, error or disposal. This releases callers
            // waiting in waitUntilDataIsNotLoading.
            reloadDisposable = load
                    .doFinally { synchronized(isReloadingSubject) { isReloadingSubject.onNext(false) } }
                    .subscribe(
                            { dataChangedSubject.onNext(Unit) },
                            { SLog.e("RC: Error reloading conversations data", it) }
                    )
            return true
        }
        return false
    }

    /**
     * Because the flag is a BehaviorSubject, this succeeds immediately when no reload is running,
     * or else on the first false value.
     */
    private fun waitUntilDataIsNotLoading(): Single<Unit> {
        return isReloadingSubject.firstOrError { !it }
                .map {}
    }

    /**
     * Runs the callback while holding the lock on the delivered set and returns its result.
     */
    private inline fun <T> withDeliveredMessages(callback: (HashSet<String>) -> T): T {
        synchronized(deliveredMessages) {
            return callback(deliveredMessages)
        }
    }
}
