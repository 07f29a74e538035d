/*
 * Implements the SpapiClient contract on top of a BLE connector. Each request encodes an entity id
 * plus an optional value and splits it into MTU-sized packets, encrypting them through the crypto
 * session when the entity requires it. The packets are written to one of the service
 * characteristics, and the status of the last write is then interpreted. Depending on that status,
 * response packets are collected into a PacketAssembler from a notification channel or from
 * repeated characteristic reads, and the first two bytes are stripped from returned values.
 * Connection progress is published by mapping crypto-session statuses onto connection states,
 * while unsolicited notifications are decoded and sent to per-id broadcast channels.
 */
package com.privario.spapi.transport.kble

import android.bluetooth.BluetoothGatt
import android.content.Context
import com.privario.common.util.SLog
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiClientAnalyticsEvent
import com.privario.spapi.SpapiClientApplicationState
import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.SpapiClientConnectionState.CONNECTED
import com.privario.spapi.SpapiClientConnectionState.DISCONNECTED
import com.privario.spapi.SpapiClientConnectionState.ERROR_NEW_ATLAS_OAUTH_TOKEN_REQUIRED
import com.privario.spapi.SpapiClientConnectionStrategyParameters
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiConfig
import com.privario.spapi.SpapiCryptoSession
import com.privario.spapi.SpapiException
import com.privario.spapi.SpapiManager
import com.privario.spapi.SpapiServiceState
import com.privario.spapi.entity.EntityReference
import com.privario.spapi.err.ErrorResolutionStrategy.NON_RETRIABLE
import com.privario.spapi.exceptions.AttributeExclusionPeriodViolationException
import com.privario.spapi.exceptions.OperationExclusionPeriodViolationException
import com.privario.spapi.transport.ble.err.AttErr
import com.privario.spapi.transport.ble.packet.PacketAssembler
import com.privario.spapi.transport.ble.packet.PacketHeaderDecoder
import com.privario.spapi.transport.ble.packet.PacketSplitter
import com.privario.spapi.util.plusAssign
import com.privario.spapi.`val`.SpapiId
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.io.ByteArrayOutputStream
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * SpapiClient over BLE; requests run on a single-thread dispatcher and are serialized by a mutex.
 */
@ExperimentalCoroutinesApi
class CoroutineBleSpapiClient(
    val context: Context,
    val spapiManager: SpapiManager,
    val spapiClientRecord: SpapiClientRecord
) : SpapiClient, CoroutineScope {

    override var other: SpapiClient? = null

    override val record: SpapiClientRecord
    get() = spapiClientRecord

    /**
     * Initialized from the record identifier. It must stay declared above spapiConnector, because
     * that initializer reads it at once and Kotlin runs property initializers in declaration
     * order, so a later declaration would leave it null there.
     */
    var address: String = spapiClientRecord.identifier

    /**
     * Dispatcher for coroutines started with launch or async on this client, such as
     * notifyAttribute with a flag and readAttributeAsync. With a single thread, those bodies
     * interleave only at suspension points.
     */
    override val coroutineContext: CoroutineContext = Executors.newSingleThreadExecutor {
        Thread(it, "cr_spapi:$address")
    }.asCoroutineDispatcher()

    /**
     * A second single-thread dispatcher, kept apart from the request dispatcher, whose thread is
     * named after the same address.
     */
    val notificationScope: CoroutineContext = Executors.newSingleThreadExecutor {
        Thread(it, "cr_notification:$address")
    }.asCoroutineDispatcher()

    /**
     * Starts at DISCONNECTED and, being a BehaviorSubject, replays the latest state to each new
     * subscriber. checkIfVerificationRequired relies on that replay to finish at once when the
     * final state was already reached.
     */
    val connectionStateSubject = BehaviorSubject.createDefault<SpapiClientConnectionState>(DISCONNECTED)

    override val connectionStateObservable: Observable<SpapiClientConnectionState>
    get() = connectionStateSubject

    /**
     * Created without a default, so subscribers get nothing until an event is pushed; after that,
     * the latest event is replayed to later subscribers.
     */
    val analyticsEventSubject = BehaviorSubject.create<SpapiClientAnalyticsEvent>()

    override val analyticsEventObservable: Observable<SpapiClientAnalyticsEvent>
    get() = analyticsEventSubject

    /**
     * The connector's observer is built from both the connector itself and this client.
     */
    private val spapiConnector = SpapiConnector(address).apply {
        this.observer = ConnectorObserver(this, this@CoroutineBleSpapiClient)
    }

    internal val notificationMutex = Mutex()
    /**
     * Keyed by the id that getSpapiId reads from an assembled notification. notify sends a value
     * only to the channel registered under that id and drops it when none is registered.
     */
    internal val notificationBroadcasters = mutableMapOf<Int, BroadcastChannel<ByteArray>>()
    internal val notificationSubscriberCount = mutableMapOf<Int, Int>()

    private val connectionDisposables = CompositeDisposable()
    private val cryptoSessionDisposables = CompositeDisposable()

    /**
     * Created with this client before the init block runs, so the status subscription below can
     * attach to it. The same session encrypts outgoing packets and is handed to every response
     * assembler.
     */
    internal val cryptoSession = spapiManager.spapiCryptoSessionManager.createSession(SpapiConfig.Builder().build(), this)
    /**
     * Non-reentrant lock held for the whole of each request exchange, from the first packet write
     * until the response is assembled, so one request cannot consume another's response packets.
     * readAttributeSuspending assumes its caller already holds it and must not lock it again.
     */
    private val connectorMutex = Mutex()

    init {

        // Maps each crypto status to a connection state. Statuses not listed give null and are
        // skipped, so the subject keeps its previous state. For example, CRYPTO_DONE publishes
        // CONNECTED, which releases a pending checkIfVerificationRequired with false.
        cryptoSession.statusObservable.subscribe {
            val nextState = when (it) {
                SpapiCryptoSession.Status.CRYPTO_READING_SP_DEVICE_NUMBER -> SpapiClientConnectionState.CONNECTING_READING_SP_DEVICE_NUMBER
                SpapiCryptoSession.Status.CRYPTO_CHECKING_TKS_STATUS_WITH_ATLAS -> SpapiClientConnectionState.CONNECTING_CHECKING_TKS_STATUS_WITH_ATLAS
                SpapiCryptoSession.Status.CRYPTO_CHECKING_TKS_STATUS_WITH_SP -> SpapiClientConnectionState.CONNECTING_CHECKING_TKS_STATUS_WITH_SP
                SpapiCryptoSession.Status.CRYPTO_PERFORMING_DIFFIE_HELLMAN_KEY_EXCHANGE -> SpapiClientConnectionState.CONNECTING_PERFORMING_DIFFIE_HELLMAN_KEY_EXCHANGE
                SpapiCryptoSession.Status.CRYPTO_PHYSICAL_PRESENCE_TEST_REQUIRED -> SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED
                SpapiCryptoSession.Status.CRYPTO_CHECKING_FOR_ACCESS_TOKEN -> SpapiClientConnectionState.CONNECTING_CHECKING_FOR_ACCESS_TOKEN
                SpapiCryptoSession.Status.CRYPTO_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT -> SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT;
                SpapiCryptoSession.Status.CRYPTO_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED -> SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED;
                SpapiCryptoSession.Status.CRYPTO_PHYSICAL_PRESENCE_TEST_STARTED -> SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_STARTED;
                SpapiCryptoSession.Status.CRYPTO_PHYSICAL_PRESENCE_TEST_COMPLETE -> SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_SUCCESSFUL;
                SpapiCryptoSession.Status.CRYPTO_OBTAINING_DEVICE_CONTROL_TOKEN -> SpapiClientConnectionState.CONNECTING_OBTAINING_DEVICE_CONTROL_TOKEN
                SpapiCryptoSession.Status.CRYPTO_OBTAINING_SESSION_TOKEN -> SpapiClientConnectionState.CONNECTING_OBTAINING_SESSION_TOKEN
                SpapiCryptoSession.Status.CRYPTO_ERROR -> SpapiClientConnectionState.ERROR
                SpapiCryptoSession.Status.CRYPTO_ERROR_NEW_ATLAS_OAUTH_TOKEN_REQUIRED -> SpapiClientConnectionState.ERROR_NEW_ATLAS_OAUTH_TOKEN_REQUIRED
                SpapiCryptoSession.Status.CRYPTO_ERROR_NETWORK -> SpapiClientConnectionState.ERROR_NETWORK_ERROR
                SpapiCryptoSession.Status.CRYPTO_ERROR_KEY_EXCHANGE -> SpapiClientConnectionState.ERROR_KEY_EXCHANGE_ERROR
                SpapiCryptoSession.Status.CRYPTO_ERROR_COULD_NOT_START_PPT -> SpapiClientConnectionState.ERROR_COULD_NOT_START_PPT
                SpapiCryptoSession.Status.CRYPTO_ERROR_PPT_TIMEOUT -> SpapiClientConnectionState.ERROR_PPT_TIMEOUT
                SpapiCryptoSession.Status.CRYPTO_DONE -> SpapiClientConnectionState.CONNECTED;

                else -> {
                    null
                }
            }

            nextState?.let { connectionStateSubject.onNext(it) }

        }.let { cryptoSessionDisposables += it }

        // Also logs the replayed DISCONNECTED, since the BehaviorSubject emits its current value
        // at subscription.
        connectionStateSubject.subscribe { SLog.d("CONNECTION STATE: %s", it) }
                .let { connectionDisposables += it }
    }

    /**
     * Links on subscription, then skips every state except CONNECTED and the new-token error and
     * takes the first match: CONNECTED yields false and ERROR_NEW_ATLAS_OAUTH_TOKEN_REQUIRED
     * yields true. Other errors, such as ERROR_NETWORK_ERROR, do not end the wait.
     */
    override fun checkIfVerificationRequired(): Single<Boolean> {
        return Completable.fromAction { spapiConnector.link(context) }
                .andThen(connectionStateSubject.filter { it in listOf(CONNECTED, ERROR_NEW_ATLAS_OAUTH_TOKEN_REQUIRED) })
                .map {
                    when(it) {
                        CONNECTED -> false
                        ERROR_NEW_ATLAS_OAUTH_TOKEN_REQUIRED -> true
                        else -> TODO()
                    }
                }
                .firstOrError()
    }

    /**
     * The link call runs when the Completable is subscribed, not when this method is called, and
     * nothing here waits for CONNECTED.
     */
    override fun connect(): Completable {
        return Completable.fromAction { spapiConnector.link(context) }
    }

    /**
     * Unlinking is likewise deferred until subscription, whereas error() unlinks immediately.
     */
    override fun disconnect(): Completable {
        return Completable.fromAction{ spapiConnector.unlink() }
    }

    override fun enableStreaming(): Completable {
        return Completable.complete();
    }

    override fun error() {
        spapiConnector.unlink()
    }

    override fun error(exception: Throwable): Boolean {
        return false
    }

    /**
     * Sends an operation and waits for its acknowledgement without returning a value. Only the
     * status of the last packet's write decides the outcome: with three packets, all three are
     * written in order and only the third response is examined. Earlier statuses are not checked.
     */
    override fun executeOperation(operation: EntityReference, value: ByteArray?): Completable {
        return rxCompletable {
            connectorMutex.withLock {
                
                SLog.d("Executing operation: %s with value: %s", operation, value)

                // Encryption is chosen per entity. The MTU is read at call time, so each request
                // is split with the value current when it starts.
                val splitter = if (operation.isRequiresEncryption) {
                    PacketSplitter(cryptoSession, asSpapiPayload(operation.id, value), this@CoroutineBleSpapiClient.spapiConnector.currentMtu)
                } else {
                    PacketSplitter(null, asSpapiPayload(operation.id, value), this@CoroutineBleSpapiClient.spapiConnector.currentMtu)
                }

                // toList builds every packet before the first write, and map can call the
                // suspending write because it is inline.
                splitter.asSequence().toList()
                    .map {
                        SLog.d("Writing packet: %s", it)
                        this@CoroutineBleSpapiClient.spapiConnector.writeCharacteristic(SpapiService.operation, it)
                    }
                    .last()
                    .let {
                        SLog.d("Write response status: %s", it.status)

                        when (it.status) {
                            AttErr.OPERATION_EXCLUSION_PERIOD_VIOLATION.value -> throw AttributeExclusionPeriodViolationException()

                            // Response packets arriving on the operation notification channel are
                            // drained into an assembler and then discarded. In writeAttribute, by
                            // contrast, only DELAYED_WRITE waits for notifications.
                            0, AttErr.DELAYED_WRITE.value -> {

                                val assembler = PacketAssembler(cryptoSession)
                                while (assembler.isNotComplete) {
                                    // A missing channel or a null value ends the wait with a
                                    // non-retriable error instead of looping.
                                    val notification = this@CoroutineBleSpapiClient.spapiConnector.spapiOperationNotifications?.receive()?.value
                                            ?: throw SpapiException("Unknown exception!", NON_RETRIABLE)

                                    assembler.add(notification)
                                }

                                Unit
                            }

                            else -> {
                                throw SpapiException("Unknown exception!", NON_RETRIABLE)
                            }
                        }



                    }
            }
        }
    }

    /**
     * Follows the same request path as executeOperation but keeps the response. The getSpapiResult
     * call after the when strips the first two bytes from the buffer of both the notification
     * branch and the long-read branch.
     */
    override fun executeOperationWithReturnValue(operation: EntityReference, value: ByteArray?): Single<ByteArray> {
        return rxSingle {
            connectorMutex.withLock {
                SLog.d("Executing operation with return value: %s value: %s", operation, value)
                val stream = ByteArrayOutputStream()
                SpapiId(operation.id).toByteArray(stream)
                if (value != null) {
                    stream.write(value)
                }
                stream.close()

                val splitter = if (operation.isRequiresEncryption) {
                    PacketSplitter(cryptoSession, asSpapiPayload(operation.id, value), this@CoroutineBleSpapiClient.spapiConnector.currentMtu)
                } else {
                    PacketSplitter(null, asSpapiPayload(operation.id, value), this@CoroutineBleSpapiClient.spapiConnector.currentMtu)
                }

                val requests = splitter.asSequence().toList().map {
                    SLog.d("Writing: %s", it)
                    // Each packet write is preceded by a 10 ms pause, so a three-packet request
                    // spends at least 30 ms in delays before its last write.
                    delay(10L)
                    this@CoroutineBleSpapiClient.spapiConnector.writeCharacteristic(SpapiService.operation, it)
                }
                requests.last().let {
                    when (it.status) {
                        0 -> {
                            // The assembler always receives the crypto session, whichever splitter
                            // built the request.
                            val assembler = PacketAssembler(cryptoSession)
                            while (!assembler.isComplete) {
                                val notification = this@CoroutineBleSpapiClient.spapiConnector.spapiOperationNotifications?.receive()?.value
                                        ?: throw SpapiException("Unknown exception!", NON_RETRIABLE)
                                assembler.add(notification)
                            }

                            // The buffer still begins with the id bytes here; they are removed
                            // after the when.
                            assembler.buffer
                        }

                        AttErr.OPERATION_EXCLUSION_PERIOD_VIOLATION.value -> throw OperationExclusionPeriodViolationException()

                        // LONG_READ_RESULT means the result did not fit in the write response. The
                        // remaining packets are pulled by repeated reads of the
                        // single-attribute-read characteristic until the assembler is complete.
                        // Reads that return a null value are skipped and the read is repeated,
                        // unless the link is gone.
                        AttErr.LONG_READ_RESULT.value -> {
                            // Read the remaining result packets from the single attribute read characteristic
                            val assembler = PacketAssembler(cryptoSession)
                            while (!assembler.isComplete) {
                                this@CoroutineBleSpapiClient.spapiConnector.readCharacteristic(SpapiService.singleAttributeRead)
                                        .also {
                                            if (it.status == STATUS_NO_CONNECTION) {
                                                throw SpapiException("Disconnection occurred", NON_RETRIABLE)
                                            }
                                            if (it.value != null) {
                                                assembler.add(it.value)
                                            }
                                        }
                            }

                            assembler.buffer
                        }

                        else -> {
                            throw SpapiException("Unknown exception!", NON_RETRIABLE)
                        }
                    }
                }.let(::getSpapiResult)
            }
        }
    }

    override val isBonded: Single<Boolean>
    get() = TODO("not implemented")


    override fun isSupportsStreaming(): Single<Boolean> {
        return Single.just(record.isSupportsAsha)
    }

    /**
     * Handles one unsolicited packet, and the packet header decides whether the assembler gets the
     * crypto session. The assembler lives only for this call, so a value is forwarded only when
     * this single packet completes it. The id is read from the first two bytes and the remainder
     * goes to that id's broadcaster.
     */
    internal suspend fun notify(notification: Notification) {
        val assembler = if (PacketHeaderDecoder.isEncrypted(notification.value)) {
            PacketAssembler(cryptoSession)
        } else {
            PacketAssembler(null)
        }

        assembler.add(notification.value)

        if (assembler.isComplete) {

            val buffer = assembler.buffer
            val spapiId = getSpapiId(buffer)
            val value = getSpapiResult(buffer)
            SLog.d("Notification for spapiId: %s with value: %s", spapiId, value)
            // send is a suspending call, which is why notify is a suspend function. When no
            // broadcaster exists for the id, the value is dropped.
            notificationBroadcasters[spapiId]?.send(value)
        }
    }

    /**
     * Cold: each subscriber runs a new NotifyAttributeSubscribe for this client and attribute.
     */
    override fun notifyAttribute(attribute: EntityReference): Observable<ByteArray> {
        return Observable.create(NotifyAttributeSubscribe(this, attribute))
    }

    /**
     * Enables or disables notifications on an attribute
     */
    fun notifyAttribute(attribute: EntityReference, enable: Boolean): Job = launch {
        // Runs as a coroutine launched on the client dispatcher, so a thrown SpapiException is not
        // returned to the caller and the returned Job ends failed instead. The payload is the id
        // followed by one byte, 0x01 to enable or 0x00 to disable, written to the notification
        // characteristic.
        connectorMutex.withLock {
            when (enable) {
                true -> SLog.d("enabling notifications for attribute: %s", attribute)
                false -> SLog.d("disabling notifications for attribute: %s", attribute)
            }
            val value = if (enable) byteArrayOf(0x01) else byteArrayOf(0x00)
            val spapiPayload = asSpapiPayload(attribute.id, value)
            val splitter = if (attribute.isRequiresEncryption) {
                PacketSplitter(cryptoSession, spapiPayload, this@CoroutineBleSpapiClient.spapiConnector.currentMtu)
            } else {
                PacketSplitter(null, spapiPayload, this@CoroutineBleSpapiClient.spapiConnector.currentMtu)
            }

            splitter.asSequence().toList()
                .map {
                    this@CoroutineBleSpapiClient.spapiConnector.writeCharacteristic(SpapiService.notification, it)
                }
                .last()
                .also {
                    // Only the last packet's status is checked, and no response packets are
                    // awaited on any branch, unlike the other request methods.
                    when (it.status) {
                        -1 -> {
                            // not connected, just ignore
                            SLog.d("No connection... ignored...")
                        }
                        BluetoothGatt.GATT_SUCCESS -> {
                            // success
                            SLog.d("Successfully enabled = $enable notifications: attribute = $attribute")
                        }
                        else -> {
                            throw SpapiException("Unknown exception!", NON_RETRIABLE)
                        }
                    }
                }
        }
    }

    override fun setAllowAnonymousPpt(allowAnonymousPpt: Boolean) {
        cryptoSession.setAllowAnonymousPpt(allowAnonymousPpt)
    }

    /**
     * Wraps the shared read routine in a Single and holds connectorMutex for the whole read.
     */
    override fun readAttribute(attribute: EntityReference): Single<ByteArray> {
        return rxSingle {
            connectorMutex.withLock {
                readAttributeSuspending(attribute)
            }
        }
    }

    /**
     * Same read as readAttribute, but started with async on this client's dispatcher. The read
     * begins immediately rather than on subscription, and a failure surfaces when the Deferred is
     * awaited.
     */
    fun readAttributeAsync(attribute: EntityReference): Deferred<ByteArray> {
        return async {
            connectorMutex.withLock {
                readAttributeSuspending(attribute)
            }
        }
    }

    /**
     * The caller must hold connectorMutex. The request carries only the id. Both success paths
     * return the assembled buffer without its first two bytes.
     */
    private suspend fun readAttributeSuspending(attribute: EntityReference): ByteArray {
        SLog.d("reading attribute: %s", attribute)
        val splitter = if (attribute.isRequiresEncryption) {
            PacketSplitter(cryptoSession, asSpapiPayload(attribute.id, null), this@CoroutineBleSpapiClient.spapiConnector.currentMtu)
        } else {
            PacketSplitter(null, asSpapiPayload(attribute.id, null), this@CoroutineBleSpapiClient.spapiConnector.currentMtu)
        }

        return splitter.asSequence().toList()
            .map {
                SLog.d("request: %s", it);
                this@CoroutineBleSpapiClient.spapiConnector.writeCharacteristic(SpapiService.singleAttributeRead, it)
            }
            .last()
            .let { writeResponse ->
                when (writeResponse.status) {

                    BluetoothGatt.GATT_SUCCESS -> {

                        val assembler = PacketAssembler(cryptoSession)
                        // Exits as soon as the assembler reports complete. Each pass waits for one
                        // packet from the single-attribute-read notification channel, and a
                        // missing channel or item ends with a non-retriable error.
                        while (true) {
                            if (assembler.isComplete) {
                                break
                            }
                            val notification = this@CoroutineBleSpapiClient.spapiConnector.spapiSingleAttributeReadNotifications?.receive()
                                    ?: throw SpapiException("Disconnection occurred", NON_RETRIABLE)
                            assembler.add(notification.value)
                        }

                        getSpapiResult(assembler.buffer)

                    }

                    AttErr.ATTRIBUTE_EXCLUSION_PERIOD_VIOLATION.value -> {
                        throw AttributeExclusionPeriodViolationException()
                    }

                    // This branch follows the same long-read protocol as
                    // executeOperationWithReturnValue: keep reading until complete, skipping null
                    // values, unless the link is gone.
                    AttErr.LONG_READ_RESULT.value -> {

                        // Read the remaining result packets from the single attribute read characteristic
                        val assembler = PacketAssembler(cryptoSession)
                        while (!assembler.isComplete) {
                            this@CoroutineBleSpapiClient.spapiConnector.readCharacteristic(SpapiService.singleAttributeRead)
                                    .also { readResponse ->
                                        if (readResponse.status == STATUS_NO_CONNECTION) {
                                            throw SpapiException("Disconnection occurred", NON_RETRIABLE)
                                        }
                                        if (readResponse.value != null) {
                                            assembler.add(readResponse.value)
                                        }
                                    }
                        }

                        getSpapiResult(assembler.buffer)

                    }

                    else -> {
                        throw SpapiException("Unknown exception!", NON_RETRIABLE)
                    }
                }
            }
    }

    override fun readRemoteRssi(): Single<Int> {
        return Single.just(0)
    }

    override fun setApplicationState(applicationState: SpapiClientApplicationState): Completable {
        return Completable.complete()
    }

    override fun setConnectionStrategyParameters(connectionStrategyParameters: SpapiClientConnectionStrategyParameters): Completable {
        return Completable.complete()
    }

    override var remainConnected: Boolean
    get() = true
    set(value) {}

    override val streamingState: Single<SpapiClient.StreamingState>
    get() = TODO("not implemented")

    override fun setServiceState(serviceState: SpapiServiceState): Completable {
        return Completable.complete()
    }

    override fun verify(): Completable {
        return cryptoSession.verify()
    }

    /**
     * Writes go to the single-attribute-write characteristic, and only the last packet's status is
     * examined. GATT_SUCCESS finishes without reading anything.
     */
    override fun writeAttribute(attribute: EntityReference, value: ByteArray?): Completable {
        return rxCompletable {
            connectorMutex.withLock {
                SLog.d("Writing attribute: %s with value: %s", attribute, value)

                val splitter: PacketSplitter
                if (attribute.isRequiresEncryption) {
                    splitter = PacketSplitter(cryptoSession, asSpapiPayload(attribute.id, value), this@CoroutineBleSpapiClient.spapiConnector.currentMtu)
                } else {
                    splitter = PacketSplitter(null, asSpapiPayload(attribute.id, value), this@CoroutineBleSpapiClient.spapiConnector.currentMtu)
                }

                splitter.asSequence().toList()
                    .map {
                        SLog.d("Writing packet: %s", it)

                        this@CoroutineBleSpapiClient.spapiConnector.writeCharacteristic(SpapiService.singleAttributeWrite, it)

                    }
                    .last()
                    .also {
                        when (it.status) {
                            BluetoothGatt.GATT_SUCCESS -> {
                            }

                            AttErr.ATTRIBUTE_EXCLUSION_PERIOD_VIOLATION.value -> throw AttributeExclusionPeriodViolationException()

                            // The acknowledgement arrives later as notifications on the
                            // single-attribute-write channel; these are drained until the
                            // assembler is complete and then discarded.
                            AttErr.DELAYED_WRITE.value -> {

                                val assembler = PacketAssembler(cryptoSession)
                                while (!assembler.isComplete) {
                                    val notification = this@CoroutineBleSpapiClient.spapiConnector.spapiSingleAttributeWriteNotifications?.receive()
                                            ?: throw SpapiException("Disconnection occurred", NON_RETRIABLE)
                                    assembler.add(notification.value)
                                }

                                // Exits only the also lambda; the write response is passed on
                                // unchanged, and the block's result is not used.
                                return@also

                            }

                            else -> {
                                throw SpapiException("Unknown exception!", NON_RETRIABLE)
                            }
                        }
                    }
            }
        }
    }
}

/**
 * Builds a request body as the encoded SpapiId followed by the payload bytes. A null payload gives
 * the id alone, which is what readAttributeSuspending sends.
 */
internal fun asSpapiPayload(spapiId: Int, payload: ByteArray?): ByteArray {
    return ByteArrayOutputStream().apply {
        SpapiId(spapiId).toByteArray(this)
        if (payload != null) {
            this.write(payload)
        }
    }.toByteArray()
}

/**
 * Reads the id from the first two bytes: the first is passed to shiftLeft with 8 and the second
 * with 0, and the results are added. A payload shorter than two bytes throws
 * ArrayIndexOutOfBoundsException.
 */
internal fun getSpapiId(payload: ByteArray): Int {
    return shiftLeft(payload.get(0), 8) + shiftLeft(payload.get(1), 0)
}

/**
 * Drops the first two bytes. A 5-byte buffer gives its last 3 bytes and a 2-byte buffer gives an
 * empty array, while a shorter buffer throws IllegalArgumentException because the range start
 * exceeds its end.
 */
internal fun getSpapiResult(payload: ByteArray): ByteArray {
    return payload.copyOf().copyOfRange(2, payload.size)
}
