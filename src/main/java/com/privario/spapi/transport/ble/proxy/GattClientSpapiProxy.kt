/*
 * Turns each SpapiProxy request into an RxJava Completable or Single that queues an operation on a
 * GattClient, and settles the stream when that operation calls back. Every request method follows
 * the same path: on subscription it logs the outgoing arrays, builds an operation carrying the
 * data plus success and error callbacks, and queues it on the client returned by fetchGattClient
 * at that moment. Nothing is sent until a subscriber appears, and each new subscription queues a
 * new operation. Notification payloads pushed in through notify are re-emitted to subscribers of
 * notifications on the io scheduler.
 */
package com.privario.spapi.transport.ble.proxy

import com.privario.common.util.SLog
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiProxy
import com.privario.spapi.transport.ble.device.GattClient
import com.privario.spapi.util.asHexString
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * fetchGattClient is called on every subscription rather than once, so each operation goes to
 * whichever client the lambda returns at that time.
 */
internal class GattClientSpapiProxy(val record: SpapiClientRecord, private val fetchGattClient: () -> GattClient) : SpapiProxy {

    /**
     * PublishSubject keeps no history, so a payload pushed while nobody subscribes is dropped;
     * toSerialized lets notify be called from several threads while subscribers still see one
     * onNext at a time.
     */
    private val notificationSubject: Subject<ByteArray> = PublishSubject.create<ByteArray>().toSerialized()
    /**
     * observeOn moves delivery onto the io scheduler, so subscribers never run on the thread that
     * called notify.
     */
    override val notifications: Observable<ByteArray> =
        notificationSubject.observeOn(Schedulers.io())

    /**
     * Connection events change nothing here; operations are queued the same way whatever the link
     * state.
     */
    override fun onConnected() {
    }

    override fun onDisconnected() {
    }

    /**
     * Formats each array with the util asHexString and joins them with joinToString's default ", "
     * separator, so two arrays log as two hex groups split by a comma.
     */
    private fun List<ByteArray>.asHexString(): String {
        return joinToString { it.asHexString() }
    }

    override fun disableNotificationsRequest(
        bytes: List<ByteArray>,
        spapiIds: List<Int>
    ): Completable {
        // Completable.create defers the work, so the operation below is queued only when
        // subscribed, and again on each later subscription.
        return Completable.create { emitter ->
            SLog.d(
                "[%s] GattProxy: executeOperation in: %s",
                record.loggingIdentifier,
                bytes.asHexString()
            )
            // The positional false sets the operation to disable notifications;
            // enableNotificationsRequest builds the same type with true.
            val operation = ProxySpapiNotificationOperation(
                data = bytes,
                spapiIds = spapiIds,
                false, {
                    SLog.d(
                        "[%s] GattProxy: disableNotifications out...",
                        record.loggingIdentifier
                    )
                    // If the subscriber disposed before the client answered, the completion is
                    // dropped instead of signalled.
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }, { throwable ->
                    SLog.d(
                        "[%s] GattProxy: disableNotifications error: %s",
                        record.loggingIdentifier,
                        throwable
                    )
                    // tryOnError returns false rather than routing the throwable to the global
                    // RxJava error handler when the emitter is already disposed.
                    emitter.tryOnError(throwable)
                }
            )

            // Only queues the operation; the callbacks above settle the Completable later, from
            // whatever thread the client uses.
            fetchGattClient().queueProxyOperation(operation)
        }
    }

    override fun enableNotificationsRequest(
        bytes: List<ByteArray>,
        spapiIds: List<Int>
    ): Completable {
        return Completable.create { emitter ->
            SLog.d(
                "[%s] GattProxy: executeOperation in: %s",
                record.loggingIdentifier,
                bytes.asHexString()
            )
            // Same flow as disableNotificationsRequest, with true selecting enabling.
            val operation = ProxySpapiNotificationOperation(
                data = bytes,
                spapiIds = spapiIds,
                true, {
                    SLog.d(
                        "[%s] GattProxy: enableNotifications out...",
                        record.loggingIdentifier
                    )
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }, { throwable ->
                    SLog.d(
                        "[%s] GattProxy: enableNotifications error: %s",
                        record.loggingIdentifier,
                        throwable
                    )
                    emitter.tryOnError(throwable)
                }
            )

            fetchGattClient().queueProxyOperation(operation)
        }
    }

    override fun executeOperation(
        bytes: List<ByteArray>,
        expectsResult: Boolean
    ): Single<List<ByteArray>> {
        return Single.create { emitter ->
            SLog.d(
                "[%s] GattProxy: executeOperation in: %s",
                record.loggingIdentifier,
                bytes.asHexString()
            )
            // expectsResult is passed through to the operation; the success callback delivers the
            // response as a list of byte arrays.
            val operation = ProxySpapiOperationOperation(
                data = bytes,
                expectsResult = expectsResult, { respBytes ->
                    SLog.d(
                        "[%s] GattProxy: executeOperation out: %s",
                        record.loggingIdentifier,
                        respBytes.asHexString()
                    )
                    // A response that arrives after disposal is discarded, matching the
                    // notification requests.
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(respBytes)
                    }
                }, { throwable ->
                    SLog.d(
                        "[%s] GattProxy: executeOperation error: %s",
                        record.loggingIdentifier,
                        throwable
                    )
                    emitter.tryOnError(throwable)
                }
            )

            fetchGattClient().queueProxyOperation(operation)
        }
    }

    /**
     * Pushes one payload into the subject; it reaches subscribers of notifications on the io
     * scheduler.
     */
    override fun notify(bytes: ByteArray) {
        notificationSubject.onNext(bytes)
    }

    override fun readAttribute(bytes: List<ByteArray>): Single<List<ByteArray>> {
        return Single.create { emitter ->
            SLog.d(
                "[%s] GattProxy: readAttribute in: %s",
                record.loggingIdentifier,
                bytes.asHexString()
            )
            // Unlike writeAttribute, a read carries only the request arrays and no spapiId.
            val operation = ProxySpapiReadAttributeOperation(
                data = bytes, { respBytes: List<ByteArray> ->

                    SLog.d(
                        "[%s] GattProxy: readAttribute onSuccess: %s",
                        record.loggingIdentifier,
                        respBytes.asHexString()
                    )

                    if (!emitter.isDisposed) {
                        emitter.onSuccess(respBytes)
                    }
                }, { throwable: Throwable ->
                    SLog.d(
                        "[%s] GattProxy: readAttribute error: %s",
                        record.loggingIdentifier,
                        throwable
                    )

                    emitter.tryOnError(throwable)
                }
            )
            fetchGattClient().queueProxyOperation(operation)
        }
    }

    override fun writeAttribute(
        bytes: List<ByteArray>,
        spapiId: Int
    ): Single<List<ByteArray>> {
        return Single.create { emitter ->
            SLog.d(
                "[%s] GattProxy: writeAttribute for %s in: %s",
                record.loggingIdentifier,
                spapiId,
                bytes.asHexString()
            )
            // spapiId goes both into the operation and into both log lines, so a response can be
            // matched to its attribute.
            val operation = ProxySpapiWriteAttributeOperation(data = bytes, spapiId = spapiId,
                { respBytes ->
                    SLog.d(
                        "[%s] GattProxy: writeAttribute for %s out: %s",
                        record.loggingIdentifier,
                        spapiId,
                        respBytes.asHexString()
                    )
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(respBytes)
                    }
                }, { throwable ->
                    SLog.d(
                        "[%s] GattProxy: readAttribute error: %s",
                        record.loggingIdentifier,
                        throwable
                    )
                    emitter.tryOnError(throwable)
                }
            )
            fetchGattClient().queueProxyOperation(operation)
        }
    }
}
