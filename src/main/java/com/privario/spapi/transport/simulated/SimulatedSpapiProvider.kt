/*
 * Simulates the SPAPI transport by sending reads, writes and operations to an in-memory core. Each
 * call is wrapped in a lazy Rx Single or Completable that checks connectivity first and then
 * passes values through replaceable mutator hooks. Notifications flow the other way: notify()
 * looks up the emitters registered for an attribute id and delivers the mutated value on a
 * scheduler. One lock guards the shared emitter map. The first subscriber for an id triggers an
 * enable call and the last one to leave triggers a disable call, and both calls only log here.
 */
package com.privario.spapi.transport.simulated

import com.privario.common.util.SLog
import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.SpapiException
import com.privario.spapi.SpapiProvider
import com.privario.spapi.entity.EntityReference
import com.privario.spapi.err.ErrorResolutionStrategy
import com.privario.spapi.exceptions.ExceptionHandling
import com.privario.spapi.transport.simulated.model.SimulatedSpapiCore
import com.privario.spapi.`val`.SecurityMaskVal
import com.privario.spapi.`val`.SpapiId
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

class SimulatedSpapiProvider(private val spapiCore: SimulatedSpapiCore,
                             private val notificationScheduler: Scheduler = Schedulers.io(),
                             private val connectivityCheck: () -> SpapiClientConnectionState)
    : SpapiProvider {

    /**
     * Subscribers keyed by attribute id. Sets are created on demand and are not removed from the
     * map once they become empty.
     */
    private val notifyEmitters = mutableMapOf<Int, MutableSet<ObservableEmitter<ByteArray>>>()
    private val notifyEmitterMutex = Any()

    /**
     * When true, checkConnectivity skips every check, so calls go to the core whatever the
     * connection state.
     */
    var ignoreConnectivity = false

    /**
     * The hooks default to identity. The incoming hook rewrites values handed back to callers, the
     * notification hook rewrites values pushed to subscribers, and the outgoing hook rewrites
     * values before they reach the core.
     */
    var incomingSpapiValueMutator: (SpapiId, ByteArray) -> ByteArray = { _, value -> value }
    var notificationSpapiValueMutator: (SpapiId, ByteArray) -> ByteArray = { _, value -> value }
    var outgoingSpapiValueMutator: (SpapiId, ByteArray?) -> ByteArray? = { _, value -> value }

    override fun readAttribute(attribute: EntityReference): Single<ByteArray> {
        SLog.d("readAttribute: ${attribute.name}")
        // The work runs on each subscription, not when readAttribute is called. Failures,
        // including connectivity ones, go through tryOnError, which drops the error silently if
        // the subscriber has already disposed.
        return Single.create { emitter ->
            try {
                checkConnectivity(attribute.securityMask)
                emitter.onSuccess(incomingSpapiValueMutator(SpapiId(attribute.id),
                                                            spapiCore.readAttribute(attribute)))
            }
            catch (e: Throwable) {
                SLog.e("Error reading attribute: %s", e, attribute.name)
                emitter.tryOnError(e)
            }
        }
    }

    override fun writeAttribute(attribute: EntityReference, value: ByteArray): Completable {
        SLog.d("writeAttribute: ${attribute.name}")
        return Completable.create { emitter ->
            try {
                checkConnectivity(attribute.securityMask)
                // If the outgoing hook returns null, the original value is written instead.
                // executeOperation has no such fallback and passes null through to the core.
                spapiCore.writeAttribute(attribute,
                                         outgoingSpapiValueMutator(SpapiId(attribute.id), value) ?: value)
                emitter.onComplete()
            }
            catch (e: Throwable) {
                SLog.e("Error writing attribute: %s with value: %s", e, attribute.name, value)
                emitter.tryOnError(e)
            }
        }
    }

    override fun executeOperation(operation: EntityReference, value: ByteArray?): Completable {
        SLog.d("executeOperation: ${operation.name}")
        return Completable.create { emitter ->
            try {
                checkConnectivity(operation.securityMask)
                spapiCore.executeOperation(operation,
                                           outgoingSpapiValueMutator(SpapiId(operation.id), value))
                emitter.onComplete()
            }
            catch (e: Throwable) {
                SLog.e("Error executing operation: %s with value: %s", e, operation.name, value)
                emitter.tryOnError(e)
            }
        }
    }

    override fun executeOperationWithReturnValue(operation: EntityReference, value: ByteArray?): Single<ByteArray> {
        SLog.d("executeOperationWithReturnValue: %s %s", operation.name, value)
        return Single.create { emitter ->
            try {
                checkConnectivity(operation.securityMask)
                val spapiId = SpapiId(operation.id)
                // Both hooks use the same id: the argument is rewritten on its way into the core,
                // and the core's result is rewritten before it is emitted.
                emitter.onSuccess(incomingSpapiValueMutator(spapiId,
                                                            spapiCore.executeOperationWithReturnValue(operation,
                                                                                                      outgoingSpapiValueMutator(spapiId, value))))
            }
            catch (e: Throwable) {
                SLog.e("Error executing operation with return value: %s with value: %s", e, operation.name, value)
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Only logs the request and changes no state; registerNotifyEmitter and
     * unregisterNotifyEmitter call this overload.
     */
    override fun enableOrDisableNotifications(attribute: SpapiId, value: ByteArray) {
        SLog.d("enableOrDisableNotifications attribute: %04x value: %s", attribute.get(), value)
    }

    override fun enableOrDisableNotifications(attribute: EntityReference,
                                              spapiIds: List<Int>,
                                              enable: Boolean): Completable {
        // Completes immediately whatever the enable flag, and touches neither the core nor the
        // emitter map.
        return Completable.complete()
    }

    private fun registerNotifyEmitter(attribute: EntityReference, emitter: ObservableEmitter<ByteArray>) {
        synchronized(notifyEmitterMutex) {
            // A size of 1 after the add means this is the first subscriber for the id, so
            // notifications are enabled with 0x01. Adding the same emitter again leaves the size
            // unchanged and triggers no second enable.
            notifyEmitters.getOrPut(attribute.id) { mutableSetOf() }.run {
                add(emitter)
                if (size == 1) {
                    enableOrDisableNotifications(attribute = SpapiId(attribute.id), value = byteArrayOf(0x01.toByte()))
                }
            }
        }
    }

    private fun unregisterNotifyEmitter(attribute: EntityReference, emitter: ObservableEmitter<ByteArray>) {
        synchronized(notifyEmitterMutex) {
            // getOrPut can create an empty set here. Removing an emitter that was never added then
            // gives size 0, and the disable call with 0x00 is still made.
            notifyEmitters.getOrPut(attribute.id) { mutableSetOf() }.run {
                remove(emitter)
                if (size == 0) {
                    enableOrDisableNotifications(attribute = SpapiId(attribute.id), value = byteArrayOf(0x00.toByte()))
                }
            }
        }
    }

    override fun notify(spapiId: SpapiId, value: ByteArray) {
        // The hook runs once, outside the lock, and every subscriber receives the same array.
        val notification = notificationSpapiValueMutator(spapiId, value)
        synchronized(notifyEmitterMutex) {
            // The set is copied under the lock so delivery iterates over a snapshot without
            // holding the lock. If no set exists for the id, the result is null and nothing is
            // scheduled.
            notifyEmitters[spapiId.get()]?.toList()
        }?.let { emitters ->
            notificationScheduler.scheduleDirect {
                emitters.forEach { emitter ->
                    try {
                        emitter.onNext(notification)
                    }
                    catch (e: Exception) {
                        // An exception from one subscriber's onNext is reported and the loop moves
                        // on to the remaining subscribers.
                        ExceptionHandling.raisePotentialIssue("Uncaught exception in SimulatedSpapiCore.notifyValue()",
                                                              "attribute: %s", e, spapiId.get())
                    }
                }
            }
        }
    }

    override fun notifyAttribute(attribute: EntityReference): Observable<ByteArray> {
        SLog.d("notifyAttribute: ${attribute.name}")
        // This runs when notifyAttribute is called, not on each subscription.
        spapiCore.discoveryModel.supportsAttributeOrError(attribute.id)
        return Observable.create<ByteArray> { emitter ->
            try {
                // Connectivity errors are delivered at subscription time, not at onNext() time.
                checkConnectivity(attribute.securityMask)
                // Disposing the subscription removes this emitter. When the last emitter for the
                // id goes, the disable call is made.
                emitter.setDisposable(Disposables.fromAction {
                    unregisterNotifyEmitter(attribute, emitter)
                })
                registerNotifyEmitter(attribute, emitter)
            }
            catch (e: Throwable) {
                // Uses onError rather than tryOnError, so an error after disposal is not silently
                // dropped.
                emitter.onError(e)
            }
        }
    }

    /**
     * This is evaluated on every call, using a fresh state from connectivityCheck. For example, a
     * basic mask with a state other than CONNECTED throws the [basic] error. A CONNECTED state
     * still throws if isNonAuthorizedSpapiAvailable() is false. Every error here is NON_RETRIABLE.
     */
    private fun checkConnectivity(securityMask: SecurityMaskVal) {
        val connectionState = connectivityCheck()
        val notConnected = connectionState != SpapiClientConnectionState.CONNECTED
        if (!ignoreConnectivity) {
            if (securityMask.isBasic() && notConnected) {
                throw SpapiException("Connectivity [basic] not established...", ErrorResolutionStrategy.NON_RETRIABLE)
            }
            if (securityMask.isFirmwareUpdate() && notConnected) {
                throw SpapiException("Connectivity [firmware_update] not established...", ErrorResolutionStrategy.NON_RETRIABLE)
            }
            if (securityMask.isMeasurement() && notConnected) {
                throw SpapiException("Connectivity [measurement] not established...", ErrorResolutionStrategy.NON_RETRIABLE)
            }
            if (connectionState.isNonAuthorizedSpapiAvailable().not()) {
                throw SpapiException("Connectivity not established...", ErrorResolutionStrategy.NON_RETRIABLE)
            }
        }
    }

    /**
     * The lifecycle callbacks are no-ops because connectivity is read on demand through
     * connectivityCheck.
     */
    override fun onConnect() {
    }

    override fun onDisconnect() {
    }

    override fun onSecurityMaskChange(securityMask: SecurityMaskVal) {
    }
}
