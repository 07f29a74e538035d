/*
 * Connects to a device over BLE and keeps one `SpapiClientConnectionState` stream that merges GATT
 * connection states with crypto session statuses. Work is added to `gattClient` as operations. A
 * GATT connect leads to service discovery, then bond creation or checking, then MTU and
 * notification setup, then reads of the firmware build, the discovery ids and the firmware
 * version. After that the crypto session is started, and its `CRYPTO_DONE` status finally yields
 * `CONNECTED`. Incoming notification packets are assembled and passed to `spapiProvider` and
 * `spapiProxy`. The listeners that drive all of this are subscribed from `init`, which runs after
 * every property initializer.
 */
package com.privario.spapi.transport.ble

import android.content.Context

import com.privario.common.util.SLog
import com.privario.lego.compattooth.CompatBluetoothAdapter
import com.privario.lego.compattooth.CompatBluetoothDevice
import com.privario.spapi.EnableStreamingAnalyticsEvent
import com.privario.spapi.FirmwareVersionAnalyticsEvent
import com.privario.spapi.ForcedDHKEAnalyticsEvent
import com.privario.spapi.SpapiAuthException
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiClientAnalyticsEvent
import com.privario.spapi.SpapiClientApplicationState
import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.SpapiClientConnectionStrategyParameters
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiConfig
import com.privario.spapi.SpapiCryptoException
import com.privario.spapi.SpapiCryptoSession
import com.privario.spapi.SpapiDeviceNumber
import com.privario.spapi.SpapiException
import com.privario.spapi.SpapiProvider
import com.privario.spapi.SpapiSecurityMask
import com.privario.spapi.SpapiServiceState
import com.privario.spapi.attr.CoreFirmwareBuildAttr
import com.privario.spapi.attr.CoreFirmwareVersionAttr
import com.privario.spapi.attr.CoreTopLevelDiscoveryAttr
import com.privario.spapi.err.ErrorResolutionStrategy
import com.privario.spapi.exceptions.CapabilitiesNotSupportedException
import com.privario.spapi.exceptions.ExceptionHandling
import com.privario.spapi.exceptions.KeyExchangeException
import com.privario.spapi.exceptions.NetworkErrorException
import com.privario.spapi.exceptions.StreamingDeviceUnbondedException
import com.privario.spapi.exceptions.StreamingUnsupportedException
import com.privario.spapi.exceptions.UnableToVerifyBondException
import com.privario.spapi.op.ControlEnableBondingOp
import com.privario.spapi.op.ControlRebootOp
import com.privario.spapi.op.CoreNextLevelDiscoveryOp
import com.privario.spapi.toAnalytics
import com.privario.spapi.transport.ble.device.GattClient
import com.privario.spapi.transport.ble.operation.BleCallbackOperation
import com.privario.spapi.transport.ble.operation.BleCreateOrCheckBondOperation
import com.privario.spapi.transport.ble.operation.BleDiscoveryOperation
import com.privario.spapi.transport.ble.operation.BleMtuOperation
import com.privario.spapi.transport.ble.operation.BleNotificationOperation
import com.privario.spapi.transport.ble.operation.BleOperation
import com.privario.spapi.transport.ble.operation.BleReadPhyOperation
import com.privario.spapi.transport.ble.operation.BleRssiOperation
import com.privario.spapi.transport.ble.packet.PacketAssembler
import com.privario.spapi.transport.ble.packet.PacketHeaderDecoder
import com.privario.spapi.transport.ble.proxy.GattClientSpapiProxy
import com.privario.spapi.transport.ble.util.AtomicDisposable
import com.privario.spapi.util.ThreadSpecificNotifier
import com.privario.spapi.util.plusAssign
import com.privario.spapi.`val`.FirmwareVersionVal
import com.privario.spapi.`val`.SecurityMaskVal
import com.privario.spapi.`val`.SpapiId

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.io.ByteArrayInputStream

/**
 * `device` may be null and is handed straight to `GattClient`. `bluetoothDevice` later reads the
 * device back from `gattClient.device` instead of keeping this parameter.
 */
internal class BleSpapiClient(context: Context, private val bleSpapiManager: BleSpapiManager, device: CompatBluetoothDevice?, override val record: SpapiClientRecord, bluetoothAdapter: CompatBluetoothAdapter) : SpapiClient, BluetoothSpapiClient {

    /**
     * The same group is passed to the connection state notifier and to `GattClient`, so the
     * threads they create are grouped under this record's logging identifier.
     */
    private val threadGroup = ThreadGroup("[" + record.loggingIdentifier + "]")

    /**
     * Filled only by `readDiscoveryIds` and read by every capability query. Entries are only ever
     * added, so ids read on an earlier connection stay in the set.
     */
    private val supportedSpapiIds = mutableSetOf<Int>()

    /**
     * Flags whether crypto should be used by this client.
     */
    override var cryptoEnabled = true

    override var deviceNumber: SpapiDeviceNumber? = null

    var forceIsBondingOptional: Boolean? = null

    var waitToStartBonding: Long = 0L

    /**
     * The `BehaviorSubject` is seeded with `DISCONNECTED`, so `value()` already returns a state
     * before the first `notify`. `connect` and `checkIfVerificationRequired` rely on that.
     */
    private val spapiClientConnectionStateNotifier = ThreadSpecificNotifier<SpapiClientConnectionState>(threadGroup,
            "spapi connection state [" + record.loggingIdentifier + "]",
            BehaviorSubject.createDefault(SpapiClientConnectionState.DISCONNECTED))

    /**
     * An [Observable] of connection states for this client.
     */
    override val connectionStateObservable = spapiClientConnectionStateNotifier.observable.filter { state -> emitDisconnectedStates || (state != SpapiClientConnectionState.DISCONNECTED && state != SpapiClientConnectionState.DISCONNECTING) }.distinctUntilChanged()

    /**
     * Whether [SpapiClientConnectionState.DISCONNECTED] and [SpapiClientConnectionState.DISCONNECTING] states are emitted.
     */
    @Volatile
    private var emitDisconnectedStates: Boolean = true

    /**
     * A `PublishSubject` keeps nothing, so events pushed before anyone subscribes to
     * `analyticsEventObservable` are lost.
     */
    private val analyticsEventSubject = PublishSubject.create<SpapiClientAnalyticsEvent>()

    /**
     * Holds the latest firmware version pushed by `readDiscoveryIds`. Reading the same version
     * again on a reconnect produces no second analytics event, because of `distinctUntilChanged`
     * below.
     */
    private val firmwareVersionSubject = BehaviorSubject.create<FirmwareVersionVal>()

    /**
     * Explicit events and firmware version events are merged into one stream, and subscribers
     * receive it on the io scheduler.
     */
    override val analyticsEventObservable = Observable.merge(
            analyticsEventSubject,
            firmwareVersionSubject.distinctUntilChanged().map { firmwareVersionVal -> FirmwareVersionAnalyticsEvent(firmwareVersionVal.toAnalytics()) as SpapiClientAnalyticsEvent }).observeOn(Schedulers.io())

    private val connectionTypeSubject = BehaviorSubject.create<SpapiClient.ConnectionType>()

    /**
     * An [Observable] of [SpapiClient.ConnectionType] indicating the types of connections used by the client, observed on io.
     */
    override val connectionTypeObservable = connectionTypeSubject.observeOn(Schedulers.io())

    /**
     * An [AtomicDisposable] to hold on to [BleSpapiClient.checkIfVerificationRequired]'s subscription to
     * [BleSpapiClient.connectionStateObservable] so that it may be disposed.
     */
    private val connectAndCheckIfVerificationRequiredDisposable = AtomicDisposable()

    /**
     * The [SpapiCryptoSession] that handles crypto for this client.
     */
    private val spapiCryptoSession by lazy {
        // Created on first access, which happens during construction because
        // `initializeStateListeners` subscribes to the session's mask stream. It uses a default
        // `SpapiConfig` and a provider that wraps this client.
        bleSpapiManager.spapiCryptoSessionFactory.createSession(SpapiConfig.Builder().build(), SpapiCryptoSessionProvider(this))
    }

    /**
     * A [CompositeDisposable] to hold on to this client's subscriptions.
     */
    private val lifetimeDisposables = CompositeDisposable()

    override var other: SpapiClient? = null

    override fun chooseCapability(spapiIds: List<Int>): Single<Int> {
        return Single.fromCallable {
            // The first id in the caller's order that is supported wins. For example, `[5, 3]`
            // with both supported yields `5`. If none is supported, the `Single` fails with
            // `CapabilitiesNotSupportedException`. The set is checked at subscription time, not
            // when this method is called.
            spapiIds.firstOrNull { spapiId -> supportedSpapiIds.contains(spapiId) } ?: throw CapabilitiesNotSupportedException(spapiIds)
        }
    }

    override var allowAnonymousPpt: Boolean
        get() = spapiCryptoSession.allowAnonymousPpt
        set(value) {
            // Reading or writing this property forces creation of the lazy crypto session.
            spapiCryptoSession.allowAnonymousPpt = value
        }

    /**
     * `fromCallable` reads the live bond state on every subscription, so one `Single` can give
     * different answers over time.
     */
    override val bonded: Single<Boolean> = Single.fromCallable { isBonded() }

    override val capabilities: Single<Set<Int>> = Single.fromCallable {
        // A copy is returned, so later additions to `supportedSpapiIds` do not show up in a result
        // already emitted.
        supportedSpapiIds.toSet()
    }

    override val combinedSecurityMaskObservable: Observable<SpapiSecurityMask>
        get() = spapiCryptoSession.currentCombinedSecurityMaskObservable

    override var remainConnected: Boolean
        get() = gattClient.isRemainConnected
        set(value) {
            // `setupBondCreation` sets this to true, and a `StreamingDeviceUnbondedException`
            // during bonding sets it to false.
            gattClient.isRemainConnected = value
        }

    /**
     * Streaming support comes only from the record's ASHA flag, not from anything read from the
     * device.
     */
    override val supportsStreaming: Single<Boolean> = Single.fromCallable { record.isSupportsAsha }

    override fun hasCapability(spapiId: Int): Single<Boolean> = Single.fromCallable { supportedSpapiIds.contains(spapiId) }

    override fun setApplicationState(applicationState: SpapiClientApplicationState): Completable = Completable.fromAction { gattClient.setApplicationState(applicationState) }

    override fun setConnectionStrategyParameters(connectionStrategyParameters: SpapiClientConnectionStrategyParameters): Completable = Completable.fromAction {
        gattClient.setClientReconnectionStrategyParameters(connectionStrategyParameters)
    }

    override fun setServiceState(serviceState: SpapiServiceState): Completable = Completable.fromAction { gattClient.setServiceState(serviceState) }

    override fun checkIfVerificationRequired(): Single<Boolean> =
            Single.create<Boolean> { emitter ->
                connectAndCheckIfVerificationRequiredDisposable.set(connectionStateObservable.subscribe(VerificationRequiredConsumer(emitter, this)))
                // The consumer is subscribed before this check, so no state produced by
                // `gattClient.connect()` is missed. Only when both the GATT link and the client
                // state are `CONNECTED` is `false` emitted at once. Otherwise the consumer decides
                // from the states that follow.
                if (gattClient.connectionState == GattClient.ConnectionState.CONNECTED &&
                        spapiClientConnectionStateNotifier.value() == SpapiClientConnectionState.CONNECTED) {
                    emitter.onSuccess(false)
                } else {
                    gattClient.connect()
                }
            }
                    .doOnSubscribe { SLog.d("[%s] checkIfVerificationRequired called for %s processor", record.loggingIdentifier, record.locusDescription) }
                    .doFinally { connectAndCheckIfVerificationRequiredDisposable.disposeAndClear() }

    /**
     * Fails the [emitter] with an exception matching an error [spapiClientConnectionState] and disconnects; other states are ignored.
     */
    internal fun handleErrors(spapiClientConnectionState: SpapiClientConnectionState, emitter: SingleEmitter<*>) {
        // Only four error states map to an exception. Every other state returns early and leaves
        // both the emitter and the connection untouched.
        val exception: SpapiException = when (spapiClientConnectionState) {
            SpapiClientConnectionState.ERROR -> SpapiException("Unable to determine if verification required.", ErrorResolutionStrategy.NON_RETRIABLE)
            SpapiClientConnectionState.ERROR_NEW_ATLAS_OAUTH_TOKEN_REQUIRED -> SpapiAuthException("Unable to connect, need to reauthorize user.", ErrorResolutionStrategy.ACTION_REQUIRED)
            SpapiClientConnectionState.ERROR_KEY_EXCHANGE_ERROR -> KeyExchangeException()
            SpapiClientConnectionState.ERROR_NETWORK_ERROR -> NetworkErrorException()
            else -> return
        }
        exception.setSpapiClientRecord(record)
        // `tryOnError` does not throw when the emitter has already finished. The disconnect below
        // is still requested in that case.
        emitter.tryOnError(exception)
        gattClient.disconnect()
    }

    /**
     * A [GattClient] that is responsible for handling the BLE transport layer.
     */
    internal val gattClient = GattClient(context = context,
            threadGroup = threadGroup,
            manager = bleSpapiManager,
            adapter = bluetoothAdapter,
            device = device,
            spapiClientRecord = record,
            isVsp = record.kind == 2,
            forceDirectConnect = bleSpapiManager.forceDirectConnect)

    /**
     * An externally provided [SpapiProvider] used instead of the root one when set.
     */
    var providedSpapiProvider: SpapiProvider? = null

    /**
     * The lambdas let the provider fetch `gattClient` and the lazy crypto session when it needs
     * them, rather than capturing them when it is built.
     */
    fun createRootSpapiProvider(): GattClientSpapiProvider = GattClientSpapiProvider(record, { gattClient }, { spapiCryptoSession })

    /**
     * `providedSpapiProvider` is read only on the first access. It must therefore be set before a
     * disconnect, a complete notification or `CRYPTO_DONE` touches `spapiProvider`, and setting it
     * later has no effect.
     */
    override val spapiProvider: SpapiProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { providedSpapiProvider ?: createRootSpapiProvider() }

    override fun clearAvailableSessions(securityMask: SpapiSecurityMask): Completable =
            spapiCryptoSession.currentCombinedSecurityMaskObservable.firstOrError().flatMapCompletable { currentSecurityMask ->
                if (currentSecurityMask.has(securityMask)) {
                    // The mask is sampled once. When it includes the requested mask, the sessions
                    // are ended and the call waits for a mask without it. `firstElement` completes
                    // quietly if the mask stream ends first. When the mask does not include it,
                    // the call completes at once.
                    spapiCryptoSession.endSessionsForSecurityMask(securityMask).andThen(spapiCryptoSession.currentCombinedSecurityMaskObservable.filter { !it.has(securityMask) }.firstElement().ignoreElement())
                } else {
                    Completable.complete()
                }
            }

    /**
     * Called once from `init`, and every subscription goes into `lifetimeDisposables`. The order
     * of these subscriptions does not matter, because each reacts only to its own source.
     */
    private fun initializeStateListeners() {
        // Watch for connection states...
        lifetimeDisposables += connectionStateObservable.subscribe { state -> SLog.d("[%s] Connection state: %s", record.loggingIdentifier, state) }

        // Watch for combined security mask changes
        lifetimeDisposables += spapiCryptoSession.currentCombinedSecurityMaskObservable.subscribe({ securityMask ->
            SLog.d("[%s] Combined security mask: %s", record.loggingIdentifier, securityMask)
            // Only the mask's `basic` flag is passed on, and it marks whether a session key is
            // established on the GATT side.
            gattClient.setCryptoSessionKeyEstablished(securityMask.basic)
        })

        // Assemble notification packets and pass them on to the provider and proxy.
        var assembler = PacketAssembler(spapiCryptoSession)
        // `observeOn` delivers packets one at a time and in order on an io worker. That is why the
        // single `assembler` variable can be replaced without locking.
        lifetimeDisposables += gattClient.characteristicChangeObservable
                .observeOn(Schedulers.io())
                .subscribe({ value ->
                    try {
                        // The whole handler sits in `try`, so no exception leaves `onNext`. An
                        // escaping exception would end this subscription and stop all later
                        // notifications.
                        SLog.d("[%s] Notification packet received: %s", record.loggingIdentifier, value)
                        // An encrypted packet that arrives before a broadcast key exists is
                        // dropped rather than added, so it never mixes into an assembled
                        // notification. The warning is skipped when `record.kind` is 2.
                        if (PacketHeaderDecoder.isEncrypted(value) && !spapiCryptoSession.hasValidBroadcastSessionKey) {
                            if (record.kind != 2) {
                                SLog.w("[%s] Encrypted packet received before broadcast crypto session set up.", record.loggingIdentifier)
                            }
                        } else {
                            // Packets are added to one assembler until a notification is complete;
                            // a new assembler is then started for the next notification.
                            assembler.add(value)
                            if (assembler.isComplete) {
                                try {
                                    // The id is parsed from the start of the assembled buffer.
                                    val spapiId = SpapiId.fromByteArray(ByteArrayInputStream(assembler.buffer))
                                    // A 10-byte assembled buffer yields an 8-byte payload, indices
                                    // 2 to 9, for the provider. The proxy receives the raw packet
                                    // that completed the notification, not the assembled buffer.
                                    val buffer = assembler.buffer
                                    // The first two bytes hold the SPAPI id.
                                    spapiProvider.notify(spapiId, buffer.copyOfRange(2, buffer.size))
                                    spapiProxy.notify(value)
                                } catch (e: Throwable) {
                                    // A failure while parsing or delivering one notification is
                                    // logged. The code still falls through to start a fresh
                                    // assembler.
                                    SLog.i("[%s] Unable to process notification...", e, record.loggingIdentifier)
                                }
                                // This runs after the inner `catch`, so bytes from a finished or
                                // failed notification never carry into the next one.
                                assembler = PacketAssembler(spapiCryptoSession)
                            }
                        }
                    } catch (e: Throwable) {
                        if (e is SpapiCryptoException) {
                            // A crypto failure while adding a packet invalidates the broadcast
                            // key. The crypto status listener then clears the GATT client's
                            // broadcast key flag.
                            SLog.w("[%s] Crypto exception while handling characteristic change, invalidating broadcast key...", e, record.loggingIdentifier)
                            spapiCryptoSession.invalidateBroadcastKey()
                        } else {
                            SLog.e("[%s] Exception thrown while handling characteristic change...", e, record.loggingIdentifier)
                        }
                    }
                })

        // Listen to connection state changes...
        lifetimeDisposables += gattClient.connectionStateObservable.distinctUntilChanged().subscribe({ state ->
            // Resume emitting disconnected states once any other state is seen.
            emitDisconnectedStates = emitDisconnectedStates || (state != GattClient.ConnectionState.DISCONNECTED && state != GattClient.ConnectionState.DISCONNECTING)
            when (state) {
                GattClient.ConnectionState.CONNECTING -> spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.CONNECTING)
                GattClient.ConnectionState.CONNECTED -> {
                    // The `SERVICE_DISCOVERY` callback is added ahead of discovery. Discovery
                    // success continues to bonding, and discovery failure forces a reconnect.
                    gattClient += BleCallbackOperation {
                        spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.SERVICE_DISCOVERY)
                    }
                    gattClient += BleDiscoveryOperation(
                            bleSpapiManager.bluetoothWorkarounds,
                            record,
                            { postBondDiscoveryCreateBond() },
                            {
                                SLog.e("Service discovery failed, reconnecting...")
                                gattClient.reconnect()
                            }
                    )
                }
                GattClient.ConnectionState.DISCONNECTING -> spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.DISCONNECTING)
                GattClient.ConnectionState.DISCONNECTED -> {
                    // On every disconnect, the provider is told and both key flags on the GATT
                    // client are cleared. The crypto session is told only when crypto is enabled.
                    spapiProvider.onDisconnect()
                    gattClient.setCryptoSessionKeyEstablished(false)
                    gattClient.setCryptoBroadcastKeyEstablished(false)
                    if (cryptoEnabled) {
                        spapiCryptoSession.onDisconnect()
                    }
                    // Only emit disconnects if we've detected a corresponding connect event.
                    if (emitDisconnectedStates) {
                        spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.DISCONNECTED)
                    }
                }
                // A GATT `ERROR` is reported to clients as `ERROR_DISCONNECT_DURING_PPT`.
                GattClient.ConnectionState.ERROR -> spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.ERROR_DISCONNECT_DURING_PPT)
                GattClient.ConnectionState.BLUETOOTH_DISABLED -> spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.ERROR_BLUETOOTH_DISABLED)
                // Both bonding states become `CREATING_BOND`, which is the first state
                // `setupBondCreation` waits for.
                GattClient.ConnectionState.BONDING_BEFORE_NEXT_CONNECTION, GattClient.ConnectionState.BONDING_CREATE_AND_MARK_CONNECTED -> spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.CREATING_BOND)
                // Bond creation failure reported by the GATT client uses the same client state
                // that a failed bonding operation sets in `postBondDiscoveryCreateBond`.
                GattClient.ConnectionState.ERROR_UNABLE_TO_CREATE_BOND -> spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.ERROR_COULD_NOT_ESTABLISH_BOND)
                else -> Unit
            }
        })

        // Crypto statuses that have a client state are forwarded. Forced key exchange statuses
        // become analytics events only, broadcast key statuses only update the GATT flag, and any
        // unlisted status is ignored.
        lifetimeDisposables += spapiCryptoSession.statusObservable.subscribe({ status ->
            spapiClientConnectionStateNotifier.notify(
                    when (status) {
                        SpapiCryptoSession.Status.CRYPTO_READING_SP_DEVICE_NUMBER -> SpapiClientConnectionState.CONNECTING_READING_SP_DEVICE_NUMBER
                        SpapiCryptoSession.Status.CRYPTO_CHECKING_TKS_STATUS_WITH_ATLAS -> SpapiClientConnectionState.CONNECTING_CHECKING_TKS_STATUS_WITH_ATLAS
                        SpapiCryptoSession.Status.CRYPTO_CHECKING_TKS_STATUS_WITH_SP -> SpapiClientConnectionState.CONNECTING_CHECKING_TKS_STATUS_WITH_SP
                        SpapiCryptoSession.Status.CRYPTO_PERFORMING_DIFFIE_HELLMAN_KEY_EXCHANGE -> SpapiClientConnectionState.CONNECTING_PERFORMING_DIFFIE_HELLMAN_KEY_EXCHANGE
                        SpapiCryptoSession.Status.CRYPTO_FORCING_DHKE_BECAUSE_OF_CRYPTO_ERROR -> {
                            analyticsEventSubject.onNext(ForcedDHKEAnalyticsEvent.CryptoError)
                            return@subscribe
                        }
                        SpapiCryptoSession.Status.CRYPTO_FORCING_DHKE_BECAUSE_PPT_VERIFY_FAILED -> {
                            analyticsEventSubject.onNext(ForcedDHKEAnalyticsEvent.PptVerifyFailed)
                            return@subscribe
                        }
                        SpapiCryptoSession.Status.CRYPTO_FORCING_DHKE_COULD_NOT_USE_SESSION_KEY -> {
                            analyticsEventSubject.onNext(ForcedDHKEAnalyticsEvent.CouldNotUseSessionKey)
                            return@subscribe
                        }
                        SpapiCryptoSession.Status.CRYPTO_PHYSICAL_PRESENCE_TEST_REQUIRED -> SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED
                        SpapiCryptoSession.Status.CRYPTO_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT -> SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT
                        SpapiCryptoSession.Status.CRYPTO_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED -> SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED
                        SpapiCryptoSession.Status.CRYPTO_PHYSICAL_PRESENCE_TEST_STARTED -> SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_STARTED
                        SpapiCryptoSession.Status.CRYPTO_PHYSICAL_PRESENCE_TEST_COMPLETE -> SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_SUCCESSFUL
                        SpapiCryptoSession.Status.CRYPTO_OBTAINING_DEVICE_CONTROL_TOKEN -> SpapiClientConnectionState.CONNECTING_OBTAINING_DEVICE_CONTROL_TOKEN
                        SpapiCryptoSession.Status.CRYPTO_OBTAINING_SESSION_TOKEN -> SpapiClientConnectionState.CONNECTING_OBTAINING_SESSION_TOKEN
                        SpapiCryptoSession.Status.CRYPTO_BROADCAST_KEY_INVALIDATED -> {
                            gattClient.setCryptoBroadcastKeyEstablished(false)
                            return@subscribe
                        }
                        SpapiCryptoSession.Status.CRYPTO_BROADCAST_KEY_ESTABLISHED -> {
                            gattClient.setCryptoBroadcastKeyEstablished(true)
                            return@subscribe
                        }
                        SpapiCryptoSession.Status.CRYPTO_DONE -> {
                            // Crypto has completed.
                            spapiProvider.onSecurityMaskChange(SecurityMaskVal(1L))

                            gattClient.clearErrorCount()
                            // `CONNECTED` is emitted only when `gattClient` runs this tagged
                            // callback, not at the moment `CRYPTO_DONE` arrives.
                            gattClient += BleCallbackOperation({
                                spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.CONNECTED)
                            }, BleOperation.CAPABILITIES_CRYPTO_SESSION_AND_BROADCAST)
                            return@subscribe
                        }
                        // Of these error states, `handleErrors` turns `ERROR`,
                        // `ERROR_NEW_ATLAS_OAUTH_TOKEN_REQUIRED`, `ERROR_NETWORK_ERROR` and
                        // `ERROR_KEY_EXCHANGE_ERROR` into exceptions.
                        SpapiCryptoSession.Status.CRYPTO_ERROR -> SpapiClientConnectionState.ERROR
                        SpapiCryptoSession.Status.CRYPTO_ERROR_MISSING_OR_INVALID_PROCESSOR_KEY -> SpapiClientConnectionState.ERROR_MISSING_OR_INVALID_PROCESSOR_KEY
                        SpapiCryptoSession.Status.CRYPTO_ERROR_NEW_ATLAS_OAUTH_TOKEN_REQUIRED -> SpapiClientConnectionState.ERROR_NEW_ATLAS_OAUTH_TOKEN_REQUIRED
                        SpapiCryptoSession.Status.CRYPTO_ERROR_NETWORK -> SpapiClientConnectionState.ERROR_NETWORK_ERROR
                        SpapiCryptoSession.Status.CRYPTO_ERROR_KEY_EXCHANGE -> SpapiClientConnectionState.ERROR_KEY_EXCHANGE_ERROR
                        SpapiCryptoSession.Status.CRYPTO_ERROR_COULD_NOT_START_PPT -> SpapiClientConnectionState.ERROR_COULD_NOT_START_PPT
                        SpapiCryptoSession.Status.CRYPTO_ERROR_PPT_TIMEOUT -> SpapiClientConnectionState.ERROR_PPT_TIMEOUT
                        else -> return@subscribe
                    }
            )
        })
    }

    override fun verify(): Completable {
        // Nothing is sent until the returned `Completable` is subscribed, and the log line is
        // written at that moment.
        return spapiCryptoSession.verify().doOnSubscribe { SLog.d("[%s] Verify called for %s processor", record.loggingIdentifier, record.locusDescription) }
    }

    companion object {

        const val SERVICE_TYPE = "BLE"

        /**
         * `REQUIRED_MTU_REGULAR` and `REQUIRED_MTU_ASHA` feed `requiredMtu`.
         * `REQUIRED_MTU_BACKLINK` is requested only between `prepareBacklinkAudio` and
         * `cleanupBacklinkAudio`.
         */
        const val REQUIRED_MTU_REGULAR = 120
        const val REQUIRED_MTU_ASHA = 163
        const val REQUIRED_MTU_BACKLINK = 204
        const val MAXIMUM_MTU = 251

        const val SPAPI_OVERHEAD_UNENCRYPTED = 4
        const val SPAPI_OVERHEAD_ENCRYPTED = 12
        /**
         * Because this is `true`, the enable bonding operation is used whenever the device reports
         * it, instead of the reboot path.
         */
        const val ALLOW_ENABLING_AUDIO_VIA_ENABLE_BONDING_OP = true
    }

    private val requiredMtu: Int
        get() {
            // An ASHA record needs an MTU of 163 and any other record needs 120.
            return if (record.isSupportsAsha) REQUIRED_MTU_ASHA else REQUIRED_MTU_REGULAR
        }

    override fun connect(): Completable {
        return Completable.fromAction {
            // When the link is already up but the client stopped at `ERROR_NETWORK_ERROR` or
            // `CONNECTED_NO_CRYPTO`, only crypto is restarted on io, without reconnecting. In
            // every case the `Completable` completes without waiting, and progress shows up on
            // `connectionStateObservable`.
            if (gattClient.connectionState == GattClient.ConnectionState.CONNECTED && (spapiClientConnectionStateNotifier.value() == SpapiClientConnectionState.ERROR_NETWORK_ERROR || spapiClientConnectionStateNotifier.value() == SpapiClientConnectionState.CONNECTED_NO_CRYPTO)) {
                Schedulers.io().scheduleDirect { spapiCryptoSession.onConnect() }
            } else {
                gattClient.connect()
            }
        }.doOnSubscribe { SLog.d("[%s] connect called for %s processor", record.loggingIdentifier, record.locusDescription) }
    }

    private fun fetchSupportedSpapiIds() {
        // The firmware build is read first and its value is discarded. `onErrorComplete` turns a
        // failure in either read into completion after logging and requesting a reconnect, so the
        // subscriber below runs in both cases.
        lifetimeDisposables += CoreFirmwareBuildAttr(this)
                .read()
                .flatMapCompletable {
                    readDiscoveryIds()
                }
                .onErrorComplete { throwable ->
                    SLog.e("Error reading supported SPAPI ids:", throwable)
                    gattClient.reconnect()
                    true
                }
                .subscribeOn(Schedulers.io())
                .subscribe {
                    // With crypto enabled, the session starts its status sequence, which ends in
                    // `CONNECTED`. Without crypto, `CONNECTED_NO_CRYPTO` is the final state.
                    if (cryptoEnabled) {
                        spapiCryptoSession.onConnect()
                    } else {
                        spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.CONNECTED_NO_CRYPTO)
                    }
                }
    }

    private fun postBondCreationSetup() {
        // Each step is added to `gattClient` in this order. The state callbacks are added between
        // the operations so that each state is reported as its step is reached.
        gattClient += BleCallbackOperation {
            spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.NEGOTIATING_MTU)
        }
        // A failed MTU request forces a reconnect, which starts the whole sequence again.
        gattClient += BleMtuOperation(requiredMtu) {
            gattClient.reconnect()
        }
        gattClient += BleCallbackOperation {
            spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.SETTING_UP_NOTIFICATIONS)
        }
        SpapiOverBle.singleAttributeRead().run {
            // Notifications are enabled on all four SPAPI characteristics, and each one is its own
            // operation.
            gattClient += BleNotificationOperation(service, characteristic, true)
        }
        SpapiOverBle.singleAttributeWrite().run {
            gattClient += BleNotificationOperation(service, characteristic, true)
        }
        SpapiOverBle.notification().run {
            gattClient += BleNotificationOperation(service, characteristic, true)
        }
        SpapiOverBle.operation().run {
            gattClient += BleNotificationOperation(service, characteristic, true)
        }
        gattClient += BleCallbackOperation {
            spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.SETTING_UP_NOTIFICATIONS)
        }
        // Read the supported SPAPI ids.
        gattClient += BleCallbackOperation {
            // Running the id fetch inside a callback operation means it starts only after the MTU
            // and notification operations added before it.
            fetchSupportedSpapiIds()
        }
    }

    override fun disconnect(): Completable {
        // Completes on the first `DISCONNECTED` reported by the GATT client and skips intermediate
        // states. `firstOrError` fails if that stream ends first.
        return gattClient.disconnect()
                .doOnSubscribe { SLog.i("[%s] Disconnect called for %s processor", record.loggingIdentifier, record.locusDescription) }
                .filter { connectionState ->
                    SLog.d("[%s] disconnect->connectionState: %s", record.loggingIdentifier, connectionState.description)
                    connectionState == GattClient.ConnectionState.DISCONNECTED
                }
                .firstOrError()
                .flatMapCompletable { Completable.complete() }
    }

    private fun postBondDiscoveryCreateBond() {
        // Success continues to MTU and notification setup. Any error is first offered to the
        // Bluetooth workarounds.
        gattClient += BleCreateOrCheckBondOperation(
                SpapiOverBle.singleAttributeRead(),
                record,
                spapiClientConnectionStateNotifier,
                { postBondCreationSetup() },
                { throwable ->

                    when (bleSpapiManager.bluetoothWorkarounds.handleError(throwable)) {
                        // A `null` result means the workarounds dealt with the error, so no error
                        // state is reported, but the reconnect below still happens.
                        null -> {
                            // Ignore bonding errors that can be handled by bluetooth workarounds...
                        }
                        is UnableToVerifyBondException -> spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.ERROR_COULD_NOT_VERIFY_BOND)
                        is StreamingDeviceUnbondedException -> {
                            spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.ERROR_STREAMING_DEVICE_HAS_BEEN_UNBONDED)
                            // `remainConnected` is cleared before the reconnect that follows.
                            gattClient.isRemainConnected = false
                        }
                        else -> {
                            spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.ERROR_COULD_NOT_ESTABLISH_BOND)
                            // Any error that is not one of the two named bond exceptions is also
                            // reported as a potential issue.
                            ExceptionHandling.raisePotentialIssue("BONDING", "Could not establish bond.", "device: [%s]", throwable, record.loggingIdentifier)
                        }
                    }

                    // Always reconnect...
                    gattClient.reconnect()
                },
                bleSpapiManager.hearingAidProfileAvailable
        )
    }

    private fun readDiscoveryIds(): Completable {
        // The top-level attribute lists id groups, and `concatMapCompletable` runs one next-level
        // query per group, in order. For example, two groups give two queries, with the second
        // starting after the first adds its ids. The firmware version is read only after all
        // groups finish.
        return CoreTopLevelDiscoveryAttr(this).read()
                .doOnSubscribe { spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.READING_CAPABILITIES) }
                .flattenAsObservable { it.get() }
                .concatMapCompletable {
                    CoreNextLevelDiscoveryOp(this).execute(it).doOnSuccess { spapiIdArrayVal ->
                        spapiIdArrayVal.get().forEach {
                            val next = it.get()
                            // Each id is stored as the `Int` returned by `get()`.
                            supportedSpapiIds.add(next)
                        }
                    }.ignoreElement()
                }
                .andThen(CoreFirmwareVersionAttr(this).read().doOnSuccess { firmwareVersionVal ->
                    firmwareVersionSubject.onNext(firmwareVersionVal)
                }.ignoreElement())
    }

    /**
     * Streaming support is checked first. An unbonded device is `NOT_SET_UP`. A bonded device is
     * `SET_UP_AND_ENABLED` if connected to the streaming profile, `SET_UP_AND_DISABLED` if only
     * attached, and otherwise `BONDED_AND_NOT_SET_UP`. The bond check runs on each subscription.
     */
    override val streamingState: Single<SpapiClient.StreamingState> = supportsStreaming.flatMap { supportsStreaming ->
        when {
            !supportsStreaming -> Single.just(SpapiClient.StreamingState.STREAMING_STATE_UNSUPPORTED)
            !isBonded() -> Single.just(SpapiClient.StreamingState.STREAMING_STATE_NOT_SET_UP)
            else -> bleSpapiManager.isConnectedToStreamingProfile(bluetoothDevice).flatMap { connectedToStreamingProfile ->
                if (connectedToStreamingProfile) {
                    Single.just(SpapiClient.StreamingState.STREAMING_STATE_SET_UP_AND_ENABLED)
                } else {
                    bleSpapiManager.isAttachedToStreamingProfile(bluetoothDevice).map { attached ->
                        if (attached) SpapiClient.StreamingState.STREAMING_STATE_SET_UP_AND_DISABLED
                        else SpapiClient.StreamingState.STREAMING_STATE_BONDED_AND_NOT_SET_UP
                    }
                }
            }
        }
    }

    /**
     * Reads the current bond state of `bluetoothDevice`, which comes from `gattClient`.
     */
    private fun isBonded() = bluetoothDevice.bondState == CompatBluetoothDevice.BondState.BONDED

    /**
     * Emits `true` when the device can open a bonding window, so that the bond is created at once.
     * Otherwise the device is rebooted and `false` is emitted, leaving `gattClient` to bond before
     * the next connection. Both paths then wait for `CREATING_BOND` and then `CONNECTED`, in that
     * order, and record the result as analytics.
     */
    private fun setupBondCreation(): Completable = hasCapability(ControlEnableBondingOp.ENTITY_ID)
            .flatMap { enableBondingOpSupported ->
                if (enableBondingOpSupported && ALLOW_ENABLING_AUDIO_VIA_ENABLE_BONDING_OP) {
                    ControlEnableBondingOp(this)
                            .execute()
                            .toSingleDefault(true)
                            .doOnSuccess { spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.OPENED_BONDING_WINDOW) }
                } else {
                    // The flag makes the GATT client bond when it next connects, and the reboot
                    // below forces that next connection.
                    gattClient.createBondBeforeNextConnection = true
                    // This hides the disconnect caused by the reboot from
                    // `connectionStateObservable`, and it also skips the `DISCONNECTED` notify.
                    // The flag returns to true when the GATT client reports the next
                    // non-disconnect state.
                    emitDisconnectedStates = false
                    ControlRebootOp(this)
                            .execute()
                            .toSingle { false }
                            .doOnSubscribe { spapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.RESTARTING) }
                }
            }
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // This runs on subscription, before the bonding branch is chosen.
                remainConnected = true
                // Log to analytics
                Schedulers.io().scheduleDirect { analyticsEventSubject.onNext(EnableStreamingAnalyticsEvent.BeginEnableStreaming) }
            }
            .flatMapCompletable { createBondNow -> Completable.fromAction { if (createBondNow) gattClient.createBond() } }
            .andThen(waitForConnectionState(SpapiClientConnectionState.CREATING_BOND))
            .andThen(waitForConnectionState(SpapiClientConnectionState.CONNECTED))
            .doOnComplete { analyticsEventSubject.onNext(EnableStreamingAnalyticsEvent.FinishEnableStreamingSuccess) }
            .doOnError { analyticsEventSubject.onNext(EnableStreamingAnalyticsEvent.FinishEnableStreamingFailure) }

    fun waitForConnectionState(connectionState: SpapiClientConnectionState): Completable {
        // There is no timeout. The wait ends only on a matching state, or with an error if the
        // state stream completes first.
        return connectionStateObservable.filter { it == connectionState }.firstOrError().ignoreElement()
    }


    override fun enableStreaming(): Completable {
        return bonded.flatMapCompletable { bonded ->
            if (bonded) {
                // Throwing inside `flatMapCompletable` reaches the subscriber as an error, so an
                // already bonded device fails before any capability or gate check.
                throw SpapiException("Device is already bonded...", ErrorResolutionStrategy.NON_RETRIABLE)
            }
            supportsStreaming.flatMapCompletable { supportsStreaming ->
                if (supportsStreaming) {
                    // The manager's gate must complete before bond setup begins.
                    bleSpapiManager.gateEnableStreaming(this).andThen(setupBondCreation())
                } else {
                    Completable.error(StreamingUnsupportedException())
                }
            }
        }
    }

    /**
     * The [com.privario.spapi.SpapiProxy] for this [BleSpapiClient].
     */
    override val spapiProxy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // The proxy is built on first access from the client wrapped in `SpapiProxyProvider`.
        // Complete notifications are forwarded to it.
        GattClientSpapiProxy(record, SpapiProxyProvider(this))
    }

    val bluetoothDevice: CompatBluetoothDevice
        get() = gattClient.device

    /**
     * When the device is not bonded, this returns `false` without calling `removeBond`.
     */
    fun removeBond() = isBonded() && bluetoothDevice.removeBond()

    override fun ensureAvailableSession(securityMask: SpapiSecurityMask): Completable {
        // This mirrors `clearAvailableSessions`: it completes at once when the current mask
        // already includes the requested mask. Otherwise it starts a session on io and waits for a
        // mask that includes it.
        return spapiCryptoSession.currentCombinedSecurityMaskObservable.firstOrError().flatMapCompletable { currentSecurityMask ->
            if (currentSecurityMask.has(securityMask)) {
                Completable.complete()
            } else {
                spapiCryptoSession.beginSessionForSecurityMask(securityMask)
                        .subscribeOn(Schedulers.io())
                        .andThen(spapiCryptoSession.currentCombinedSecurityMaskObservable.filter { it.has(securityMask) }.firstElement().ignoreElement())
            }
        }
    }

    override fun prepareBacklinkAudio(): Completable {
        // A missing GATT or MTU completes immediately. For example, with an MTU of 163, 204 is
        // requested and completion waits for the callback added after the MTU operation. A failed
        // request is only logged as an issue.
        return Completable.create { emitter ->
            gattClient.bluetoothGatt?.mtu?.run {
                // Request required MTU
                if (REQUIRED_MTU_BACKLINK != this) {
                    // This flag is written only here.
                    backlinkAudioMtuChanged = true
                    gattClient += BleMtuOperation(REQUIRED_MTU_BACKLINK) {
                        SLog.issue("BACKLINK_AUDIO",
                                "Failed to request MTU while preparing Backlink Audio",
                                "Requested MTU: %d",
                                REQUIRED_MTU_BACKLINK)
                    }
                    gattClient += BleCallbackOperation {
                        emitter.onComplete()
                    }
                } else {
                    emitter.onComplete()
                }
            } ?: emitter.onComplete()
        }
    }

    /**
     * Set to true once the MTU has been changed for Backlink Audio.
     */
    @Volatile
    private var backlinkAudioMtuChanged = false

    /**
     * Restores `requiredMtu`, so an ASHA device at 204 goes back to 163. Completion follows the
     * callback added after the MTU operation, and a missing GATT or MTU completes at once.
     */
    override fun cleanupBacklinkAudio(): Completable {
        return Completable.create { emitter ->
            gattClient.bluetoothGatt?.mtu?.run {
                if (requiredMtu != this) {
                    gattClient += BleMtuOperation(requiredMtu) {
                        SLog.issue("BACKLINK_AUDIO",
                                "Failed to request MTU while cleaning up Backlink Audio",
                                "Requested MTU: %d",
                                requiredMtu)
                    }

                    // Wait for change.
                    gattClient += BleCallbackOperation {
                        emitter.onComplete()
                    }
                } else {
                    emitter.onComplete()
                }
            } ?: emitter.onComplete()
        }
    }

    override fun error() {
        // Both `error` overloads act on `gattClient`. This one requests a disconnect.
        gattClient.disconnect()
    }

    override fun error(exception: Throwable): Boolean {
        // The result of `indicateError` on the GATT client is returned unchanged.
        return gattClient.indicateError(exception)
    }

    override fun logAnalyticsEvent(analyticsEvent: SpapiClientAnalyticsEvent): Completable {
        // Nothing is emitted until the returned `Completable` is subscribed, and the event is then
        // pushed from an io thread.
        return Completable.fromAction { analyticsEventSubject.onNext(analyticsEvent) }.subscribeOn(Schedulers.io())
    }

    override fun filterByCapabilities(spapiIds: List<Int>): Single<List<Int>> {
        // Caller order and duplicates are kept, so `[3, 3, 9]` with only 3 supported gives `[3,
        // 3]`.
        return Single.fromCallable { spapiIds.filter { supportedSpapiIds.contains(it) } }
    }

    override fun readRemoteRssi(): Single<Int> {
        // The RSSI operation is added only on subscription, and the listener completes the
        // emitter. Results are delivered on io.
        return Single.create<Int> { emitter -> gattClient += BleRssiOperation(ReadRemoteRssiListener(this@BleSpapiClient, emitter)) }.observeOn(Schedulers.io())
    }

    override fun readPhy(): Single<ReadPhyResult> {
        // Works like `readRemoteRssi`, but adds a PHY read operation whose listener fills the
        // emitter.
        return Single.create<ReadPhyResult> { emitter -> gattClient += BleReadPhyOperation(ReadPhyListener(this@BleSpapiClient, emitter)) }.observeOn(Schedulers.io())
    }

    /**
     * Initializers and `init` blocks run in text order, so this block must stay below `gattClient`
     * and the other fields. Above them, the listeners would touch fields that are still
     * uninitialised.
     */
    init {
        initializeStateListeners()
    }

}
