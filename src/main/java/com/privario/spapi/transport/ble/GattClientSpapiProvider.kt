/*
 * Adapts SPAPI reads, writes, operations and notification subscriptions to request objects queued
 * on a GattClient fetched per call. Each request carries a listener that supplies the crypto
 * session and finishes an Rx emitter observed on the io scheduler. Subscribers are kept as weak
 * references per entity id; the first one for an id queues an enable, and a delivery that finds
 * every reference dead queues a disable. Two records of device state steer those requests: per-id
 * enable counts from acknowledged single and re-enable requests, and the set of ids switched on in
 * bulk, which single requests leave alone.
 */
package com.privario.spapi.transport.ble

import android.annotation.SuppressLint
import android.util.SparseArray
import com.privario.common.util.SLog
import com.privario.lego.compattooth.utils.findCallingMethod
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiCryptoSession
import com.privario.spapi.SpapiException
import com.privario.spapi.SpapiProvider
import com.privario.spapi.attr.ControlProcessorBeepsAttr
import com.privario.spapi.attr.ControlProcessorButtonsAttr
import com.privario.spapi.attr.ControlProcessorLightsAttr
import com.privario.spapi.entity.EntityReference
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.exceptions.ExceptionHandling
import com.privario.spapi.transport.ble.device.GattClient
import com.privario.spapi.transport.ble.request.AttributeReadRequest
import com.privario.spapi.transport.ble.request.AttributeWriteRequest
import com.privario.spapi.transport.ble.request.EntityRequest
import com.privario.spapi.transport.ble.request.MultipleNotificationRequest
import com.privario.spapi.transport.ble.request.NotificationRequest
import com.privario.spapi.transport.ble.request.NotificationRequest.OnNotifyListener
import com.privario.spapi.transport.ble.request.OperationRequest
import com.privario.spapi.util.IdCounter
import com.privario.spapi.util.ensure
import com.privario.spapi.util.plusAssign
import com.privario.spapi.`val`.SecurityMaskVal
import com.privario.spapi.`val`.SpapiId
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.Collections

/**
 * The client and crypto session arrive as factories, and each request invokes them when it is
 * queued or run instead of holding one instance.
 */
class GattClientSpapiProvider(
    private val record: SpapiClientRecord,
    private val fetchGattClient: () -> GattClient,
    private val fetchSpapiCryptoSession: () -> SpapiCryptoSession
) : SpapiProvider {

    /**
     * Counts queued writes per attribute id that have not finished. writeAttribute increments
     * before queueing and decrements on completion or error, so only the last of several
     * overlapping writes triggers the local echo.
     */
    private val pendingWritesBySpapiId = IdCounter()

    /**
     * Entity id to the EntityReference recorded in addNotifyListener, filled in the same locked
     * block that creates the id's listener set. Any id with a listener set therefore has an entry
     * here for notify and reEnableNotifications to build requests from.
     */
    private val entityReferenceSparseArray = SparseArray<EntityReference>()
    /**
     * Ids for which shouldEnable and shouldDisable both return false, so the single-request
     * listener never reports them as needing a change.
     */
    private val spapiNotificationsNotToEnableOnSp = setOf(
        ControlProcessorButtonsAttr.ENTITY_ID,
        ControlProcessorBeepsAttr.ENTITY_ID,
        ControlProcessorLightsAttr.ENTITY_ID
    )
    /**
     * Per-id count of acknowledged notification enables: enables increment it and disables
     * decrement it. shouldEnable requires zero, shouldDisable more than zero. onDisconnect clears
     * it, so after a reconnect every id reads as not enabled.
     */
    private val enabledSpapiNotificationBySpapiId = IdCounter()
    /**
     * Ids switched on through the bulk enableOrDisableNotifications; addNotifyListener queues no
     * enable for them and the request listener declines to change them. The synchronized wrapper
     * makes single calls atomic, but it is read in addNotifyListener without its own lock.
     */
    private val bulkEnabledNotifications =
        Collections.synchronizedSet(HashSet<Int>())

    /**
     * Subscribers held weakly in insertion order; one collected without disposing is found dead
     * only on the next delivery in notifyListeners. Compound updates lock on this map itself, and
     * that lock also covers entityReferenceSparseArray.
     */
    @SuppressLint("UseSparseArrays")
    private val notifyListenersByEntityId: MutableMap<Int, MutableSet<WeakReference<OnNotifyListener>>> =
        Collections.synchronizedMap(HashMap())

    /**
     * Negated contains, letting shouldBeHandledHere read as a plain conjunction.
     */
    fun <E> Set<E>.doesNotContain(value: E): Boolean = !contains(value)

    /**
     * Records the reference and, when this is the first registration for an id not bulk-enabled,
     * queues a single enable NotificationRequest; the request listener may still decline it if the
     * id is excluded or already counted as enabled. For bulk-enabled ids the subscriber is only
     * recorded.
     */
    private fun addNotifyListener(
        attribute: EntityReference,
        onNotifyListener: OnNotifyListener
    ) {
        synchronized(notifyListenersByEntityId) {
            val onNotifyListenerReferences = notifyListenersByEntityId.ensure(attribute.id) { LinkedHashSet() }
            entityReferenceSparseArray.put(attribute.id, attribute)

            if (!bulkEnabledNotifications.contains(attribute.id)) {
                // Read before adding so only the empty-to-non-empty step queues an enable; a
                // second subscriber for the same id finds one reference present and queues
                // nothing.
                val wasEmpty = onNotifyListenerReferences.isEmpty()
                onNotifyListenerReferences += WeakReference(onNotifyListener)

                if (wasEmpty) {
                    fetchGattClient() += NotificationRequest(
                        attribute,
                        true,
                        notificationRequestListener
                    )
                }
            } else {
                onNotifyListenerReferences += WeakReference(onNotifyListener)
            }
        }
    }

    /**
     * Sends one MultipleNotificationRequest addressed through the given attribute. On success it
     * adds or removes all of spapiIds in bulkEnabledNotifications, not only the filtered ones, and
     * leaves the per-id counter untouched.
     */
    override fun enableOrDisableNotifications(attribute: EntityReference, spapiIds: List<Int>, enable: Boolean): Completable {
        return Completable.create { emitter ->
            // Only request spapi ids that are either disabling something that
            // was never enabled, or enabling something that hasn't yet been enabled
            val spapiIdsToRequest = spapiIds.filter {
                // Ids with a count above zero are dropped; e.g. counts {5:1, 7:0} and spapiIds [5,
                // 7, 9] give requests for 7 and 9, each paired with the enable flag.
                enabledSpapiNotificationBySpapiId.allIdsWithCountGreaterThan(
                    0
                ).contains(it).not()
            }.map {
                SpapiId(it) to enable
            }

            fetchGattClient() += MultipleNotificationRequest(attribute,
                spapiIdsToRequest,
                object : EntityRequest.OnCompleteListener {
                    override fun fetchCryptoSession(): SpapiCryptoSession {
                        return this@GattClientSpapiProvider.fetchSpapiCryptoSession()
                    }

                    override fun onComplete(entityRequest: EntityRequest?) {
                        SLog.d(
                            "[%s] enableOrDisableNotifications: calling onComplete...",
                            record.loggingIdentifier
                        )
                        if (enable) {
                            bulkEnabledNotifications.addAll(spapiIds)
                        } else {
                            bulkEnabledNotifications.removeAll(spapiIds)
                        }
                        emitter.onComplete()
                    }

                    override fun onError(error: SpapiException) {
                        SLog.e("onError: calling method: %s", findCallingMethod())
                        SLog.d(
                            "[%s] enableOrDisableNotifications: calling onError...",
                            record.loggingIdentifier
                        )
                        error.addDetail(
                            "enableOrDisableNotifications " +
                                    "enable: $enable for: $spapiIds"
                        )
                        // checkError only raises an issue for NO_MAP_LOADED and UNKNOWN_ERROR; the
                        // emitter receives every error either way.
                        checkError(error, attribute.id)
                        // tryOnError drops the error instead of routing it to the global Rx
                        // handler when the subscriber has already disposed.
                        emitter.tryOnError(error)
                    }
                })
        }.observeOn(Schedulers.io())
    }

    /**
     * Only the enable counts reset; subscriber sets and bulkEnabledNotifications survive a
     * disconnect, so bulk ids stay excluded from single enable requests afterwards.
     */
    override fun onDisconnect() {
        enabledSpapiNotificationBySpapiId.clear()
    }

    override fun onConnect() {}

    /**
     * The read is queued when the Single is subscribed, so every subscription queues its own
     * AttributeReadRequest; observeOn moves the result onto an io thread whatever thread the GATT
     * callback used.
     */
    override fun readAttribute(attribute: EntityReference): Single<ByteArray> {
        return Single.create { emitter: SingleEmitter<ByteArray> ->
            fetchGattClient() += AttributeReadRequest(
                attribute,
                DefaultOnValueListener(emitter, attribute, "readAttribute")
            )
        }.observeOn(Schedulers.io())
    }

    /**
     * The pending count is raised inside the create block, so nothing is counted until the
     * Completable is subscribed.
     */
    override fun writeAttribute(attribute: EntityReference, value: ByteArray): Completable {
        return Completable.create { emitter ->
            // Keep track of number of writes for attribute
            pendingWritesBySpapiId.increment(attribute.id)
            fetchGattClient() += AttributeWriteRequest(
                attribute,
                value,
                object : EntityRequest.OnCompleteListener {
                    override fun fetchCryptoSession(): SpapiCryptoSession {
                        return fetchSpapiCryptoSession()
                    }

                    override fun onComplete(entityRequest: EntityRequest) {
                        // Check whether this was the last pending write for the attribute
                        val checkIfZero = pendingWritesBySpapiId.decrementAndCheckIfZero(attribute.id)
                        // Completion is emitted before the echo is scheduled, so the writer sees
                        // success before subscribers receive the value.
                        emitter.onComplete()

                        // Locally notify listeners of the written value, without the first two bytes
                        if (entityRequest is AttributeWriteRequest && checkIfZero && attribute.isNotifiable &&
                            !entityRequest.isSuperseded
                        ) {
                            // The echo runs on an io thread and passes the cleartext minus its
                            // first two bytes to notify. Any exception, such as copyOfRange
                            // throwing for a cleartext shorter than two bytes, goes to
                            // raisePotentialIssue because the write's emitter has already
                            // completed.
                            Schedulers.io().scheduleDirect {
                                try {
                                    notify(SpapiId(attribute.id), entityRequest.clearTextValue.copyOfRange(2, entityRequest.clearTextValue.size))
                                } catch (e: Exception) {
                                    ExceptionHandling.raisePotentialIssue("Exception while locally notifying SPAPI value write.",
                                        "attribute: %s",
                                        e,
                                        attribute
                                    )
                                }
                            }
                        }
                    }

                    override fun onError(error: SpapiException) {
                        // Keep track of number of writes for attribute
                        pendingWritesBySpapiId.decrement(attribute.id)

                        SLog.d(
                            "[%s] writeAttribute: calling onError -> %s",
                            record.loggingIdentifier, error.message
                        )
                        error.addDetail("writeAttribute for: $attribute")
                        checkError(error, attribute.id)
                        emitter.tryOnError(error)
                    }
                })
        }.observeOn(Schedulers.io())
    }

    /**
     * Fills the completion-listener slot of OperationRequest and passes null for the value
     * listener, the reverse of executeOperationWithReturnValue, so only success or failure is
     * signalled.
     */
    override fun executeOperation(operation: EntityReference, value: ByteArray?): Completable {
        return Completable.create { emitter ->
            fetchGattClient() += OperationRequest(
                operation,
                value,
                object : EntityRequest.OnCompleteListener {
                    override fun fetchCryptoSession(): SpapiCryptoSession {
                        return fetchSpapiCryptoSession()
                    }

                    override fun onComplete(entityRequest: EntityRequest) {
                        SLog.d(
                            "[%s] executeOperation: calling onComplete...",
                            record.loggingIdentifier
                        )
                        emitter.onComplete()
                    }

                    override fun onError(error: SpapiException) {
                        SLog.d(
                            "[%s] executeOperation: calling onError...",
                            record.loggingIdentifier
                        )
                        error.addDetail("executeOperation for: $operation")
                        checkError(error, operation.id)
                        emitter.tryOnError(error)
                    }
                },
                null
            )
        }.observeOn(Schedulers.io())
    }

    /**
     * Uses the value-listener slot instead, so the Single succeeds with the bytes the operation
     * returns.
     */
    override fun executeOperationWithReturnValue(operation: EntityReference, value: ByteArray?): Single<ByteArray> {
        return Single.create { emitter: SingleEmitter<ByteArray> ->
            fetchGattClient() += OperationRequest(
                operation,
                value,
                null,
                DefaultOnValueListener(emitter, operation, "executeOperationWithReturnValue")
            )
        }.observeOn(Schedulers.io())
    }

    /**
     * Each subscription registers its own listener. The disposable's action captures that listener
     * strongly, which keeps its weak reference alive for as long as the subscription lasts;
     * disposing calls removeOnNotifyListener, whose purgeListeners leaves the set unchanged.
     */
    override fun notifyAttribute(attribute: EntityReference): Observable<ByteArray> {
        return Observable.create { emitter ->
            val listener = OnNotifyListener { _, value ->
                SLog.d(
                    "[%s] sending value to %s -> %s",
                    record.loggingIdentifier,
                    attribute.name,
                    value
                )
                emitter.onNext(value)
            }

            addNotifyListener(attribute, listener)
            emitter.setDisposable(Disposables.fromAction { removeOnNotifyListener(attribute, listener) })
        }
    }

    override fun enableOrDisableNotifications(attribute: SpapiId, value: ByteArray) {}

    /**
     * A security mask change re-requests every id that has subscribers but no counted enable.
     */
    override fun onSecurityMaskChange(securityMask: SecurityMaskVal) =
        reEnableNotifications()

    /**
     * Applies each (id, enable) pair of a completed MultipleNotificationRequest to the enable
     * counter. Errors are ignored, so ids whose re-enable failed stay at zero and are requested
     * again on the next mask change.
     */
    private val reEnableNotificationRequestListener = object : EntityRequest.OnCompleteListener {
        override fun fetchCryptoSession(): SpapiCryptoSession {
            return fetchSpapiCryptoSession()
        }

        override fun onComplete(entityRequest: EntityRequest?) {
            val notificationRequest = (entityRequest as? MultipleNotificationRequest)

            notificationRequest?.notificationOperations?.forEach { (id, enable) ->
                if (enable) {
                    enabledSpapiNotificationBySpapiId.increment(id.get().toInt())
                } else {
                    enabledSpapiNotificationBySpapiId.decrement(id.get().toInt())
                }
            }
        }

        override fun onError(error: SpapiException?) {
            return
        }

    }

    private val notificationRequestListener =
        object : NotificationRequest.NotificationRequestListener {
            override fun onError(error: SpapiException) {
                return
            }

            // An id is managed here only when it is neither in the excluded set nor bulk-enabled.
            private fun shouldBeHandledHere(spapiId: Int) =
                spapiNotificationsNotToEnableOnSp.doesNotContain(spapiId) &&
                        bulkEnabledNotifications.doesNotContain(spapiId)

            // Disable is allowed only when the id counts as enabled; e.g. count 1 gives true,
            // count 0 gives false.
            override fun shouldDisable(spapiId: Int): Boolean {
                return if (shouldBeHandledHere(spapiId)) {
                    enabledSpapiNotificationBySpapiId.get(spapiId) > 0
                } else false
            }

            // Enable is allowed only at exactly zero, so a count left negative by extra decrements
            // also blocks it.
            override fun shouldEnable(spapiId: Int): Boolean {
                return if (shouldBeHandledHere(spapiId)) {
                    enabledSpapiNotificationBySpapiId.get(spapiId) == 0
                } else false
            }

            // Counts each finished single NotificationRequest by its isEnable flag, the same
            // counter shouldEnable and shouldDisable read.
            override fun onComplete(entityRequest: EntityRequest) {
                if (entityRequest is NotificationRequest) {
                    if (entityRequest.isEnable) {
                        enabledSpapiNotificationBySpapiId.increment(entityRequest.entityReference.id)
                    } else {
                        enabledSpapiNotificationBySpapiId.decrement(entityRequest.entityReference.id)
                    }
                }
            }

            override fun fetchCryptoSession(): SpapiCryptoSession {
                return fetchSpapiCryptoSession.invoke()
            }
        }

    /**
     * UNKNOWN_ERROR adds the id to the issue message, NO_MAP_LOADED does not, and every other
     * value, including a null spapiError, falls to Unit.
     */
    internal fun checkError(exception: SpapiException, spapiId: Int) {
        when (exception.spapiError) {
            SpapiErr.NO_MAP_LOADED -> ExceptionHandling.raiseIssue(
                "SPAPI_ERRORS",
                "SPAPI Error: ${exception.spapiError?.name}",
                "",
                exception
            )
            SpapiErr.UNKNOWN_ERROR -> ExceptionHandling.raiseIssue(
                "SPAPI_ERRORS",
                "SPAPI Error: ${exception.spapiError?.name}, SPAPI ID: $spapiId",
                "",
                exception
            )
            else -> Unit
        }
    }

    /**
     * Bridges a value-returning request to a SingleEmitter, tagging each error with operationName
     * and the attribute before passing it on.
     */
    private inner class DefaultOnValueListener(
        private val emitter: SingleEmitter<ByteArray>,
        private val attribute: EntityReference,
        private val operationName: String
    ) : EntityRequest.OnValueListener {

        override fun fetchCryptoSession(): SpapiCryptoSession {
            return this@GattClientSpapiProvider.fetchSpapiCryptoSession.invoke()
        }

        override fun onError(error: SpapiException) {
            SLog.d(
                "[%s] %s: calling onError -> %s",
                record.loggingIdentifier, operationName, error.message
            )
            error.addDetail("$operationName for: $attribute")
            checkError(error, attribute.id)
            emitter.tryOnError(error)
        }

        override fun onValue(value: ByteArray) {
            SLog.d(
                "[%s] %s: calling onValue with: %s",
                record.loggingIdentifier, operationName, value
            )
            emitter.onSuccess(value)
        }
    }

    /**
     * Ids with no listener set are ignored. A non-empty payload goes straight to the subscribers;
     * an empty one triggers an AttributeReadRequest, and the bytes read are delivered to the same
     * set through NotificationOnValueListener.
     */
    override fun notify(spapiId: SpapiId, value: ByteArray) {
        SLog.d("Notification received for SPAPI Id: 0x%04x value: %s", spapiId.get(), value)
        notifyListenersByEntityId[spapiId.get()]?.let { onNotifyListenerReferences ->
            val entityReference =
                entityReferenceSparseArray[spapiId.get()]

            if (value.isNotEmpty()) {
                notifyListeners(value, onNotifyListenerReferences, spapiId, entityReference)
            } else {
                fetchGattClient() += AttributeReadRequest(
                    entityReference,
                    NotificationOnValueListener(onNotifyListenerReferences, spapiId, entityReference)
                )
            }
        }
    }

    /**
     * Copies the living listeners under the map lock and calls them after releasing it, so
     * callbacks run without the lock held and may subscribe or unsubscribe freely.
     */
    private fun notifyListeners(
        value: ByteArray,
        onNotifyListenerReferences: MutableSet<WeakReference<OnNotifyListener>>,
        spapiId: SpapiId,
        entityReference: EntityReference,
    ) {
        val deadKeys = mutableListOf<WeakReference<OnNotifyListener>>()
        val livingListeners = mutableListOf<OnNotifyListener>()

        synchronized(notifyListenersByEntityId) {
            onNotifyListenerReferences.forEach {
                it.get()?.let { listener ->
                    livingListeners.add(listener)
                } ?: deadKeys.add(it)
            }
            onNotifyListenerReferences.removeAll(deadKeys)
        }

        livingListeners.forEach { listener ->
            listener.onNotify(spapiId, value)
        }

        // A disable is queued only when this pass removed dead references and left the set empty.
        // E.g. a single subscriber collected without disposing turns a one-element set empty and
        // queues the disable, while a set that was already empty before the pass queues nothing.
        if (onNotifyListenerReferences.isEmpty() && deadKeys.isNotEmpty()) {
            fetchGattClient() += NotificationRequest(
                entityReference,
                false,
                notificationRequestListener
            )
        }
    }

    /**
     * Ids that were never subscribed have no set and are skipped.
     */
    private fun removeOnNotifyListener(
        attribute: EntityReference,
        onNotifyListener: OnNotifyListener
    ) {
        synchronized(notifyListenersByEntityId) {
            notifyListenersByEntityId[attribute.id]?.let { listeners ->
                purgeListeners(listeners, onNotifyListener, spapiId = attribute.id)
            }
        }
    }

    // Currently does nothing; dead references are only dropped in notifyListeners
    private fun purgeListeners(
        onNotifyListenerReferences: MutableSet<WeakReference<OnNotifyListener>>,
        onNotifyListener: OnNotifyListener? = null,
        spapiId: Int
    ) {
    }

    /**
     * Holds the subscriber set and id for a notification whose payload had to be read. A read
     * error is only logged, so subscribers receive nothing for that notification.
     */
    private inner class NotificationOnValueListener(
        val onNotifyListenerReferences: MutableSet<WeakReference<OnNotifyListener>>,
        val spapiId: SpapiId,
        val entityReference: EntityReference
    ) : EntityRequest.OnValueListener {

        override fun fetchCryptoSession(): SpapiCryptoSession {
            return this@GattClientSpapiProvider.fetchSpapiCryptoSession()
        }

        override fun onError(error: SpapiException) {
            SLog.e(
                "[%s] Exception reading notification payload for: %s",
                record.loggingIdentifier, entityReference, error
            )
        }

        override fun onValue(value: ByteArray) =
            notifyListeners(value, onNotifyListenerReferences, spapiId, entityReference)
    }

    /**
     * Under the map lock, collects every id whose subscriber set is non-empty and whose enable
     * count is zero or below, then sends them all as enables in one request. Bulk-enabled ids are
     * not excluded; e.g. after onDisconnect clears the counts, a subscribed bulk id counts 0 and
     * is requested again.
     */
    private fun reEnableNotifications() {
        synchronized(notifyListenersByEntityId) {
            val spapiIdsToEnable = mutableSetOf<Int>()
            notifyListenersByEntityId.entries.forEach { (spapiId, onNotifyListenerReferences) ->
                purgeListeners(onNotifyListenerReferences, spapiId = spapiId)
                val willEnable =
                    onNotifyListenerReferences.isNotEmpty() && enabledSpapiNotificationBySpapiId.get(
                        spapiId) <= 0
                if (willEnable) {
                    spapiIdsToEnable.add(spapiId)
                }
            }

            // mutableSetOf keeps insertion order, so first() is the first qualifying id in the
            // map's iteration order, and its reference addresses the whole request.
            if (spapiIdsToEnable.isNotEmpty()) {
                fetchGattClient() += MultipleNotificationRequest(
                    entityReferenceSparseArray[spapiIdsToEnable.first()],
                    spapiIdsToEnable.map { Pair(SpapiId(it), true) },
                    reEnableNotificationRequestListener
                )
            }
        }
    }
}
