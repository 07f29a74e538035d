/*
 * Stands in for a real SPAPI client by routing calls to a SimulatedSpapiCore, either supplied or
 * built here. Values the core notifies are passed to both the provider and the proxy. The core's
 * connection states are mirrored into currentConnectionState and republished through a
 * BehaviorSubject on notificationScheduler. Capability queries read the core's discovery
 * collection, and most session, audio and state setters complete at once with no effect.
 */
package com.privario.spapi.transport.simulated

import com.privario.spapi.BadSpapiInterceptor
import com.privario.spapi.BaseInterceptor
import com.privario.spapi.RootInterceptor
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiClientAnalyticsEvent
import com.privario.spapi.SpapiClientApplicationState
import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.SpapiClientConnectionStrategyParameters
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiDeviceNumber
import com.privario.spapi.SpapiProvider
import com.privario.spapi.SpapiProxy
import com.privario.spapi.SpapiSecurityMask
import com.privario.spapi.SpapiServiceState
import com.privario.spapi.exceptions.CapabilitiesNotSupportedException
import com.privario.spapi.transport.simulated.model.SimulatedSpapiCore
import com.privario.spapi.transport.simulated.model.SpapiDiscoveryCollection
import com.privario.spapi.transport.simulated.model.asByteArray
import com.privario.spapi.`val`.SpapiId

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.io.ByteArrayOutputStream

/**
 * Simulates the API interface of a real SPAPI Client
 */
open class SimulatedSpapiClient @JvmOverloads constructor(override val record: SpapiClientRecord,
                                                          providedSpapiCore: SimulatedSpapiCore? = null,
                                                          capabilities: SpapiDiscoveryCollection.Type? = null,
                                                          private val notificationScheduler: Scheduler = Schedulers.io(),
                                                          private val simulationScheduler: Scheduler = Schedulers.computation()) :
        SpapiClient {

    /**
     * A supplied core takes precedence. Otherwise a core is built with the given capabilities, or
     * with the core's own defaults when capabilities is null. The notifier lambda reads
     * spapiProvider, so a notification can be the first access that builds the lazy provider.
     */
    val spapiCore: SimulatedSpapiCore = (providedSpapiCore ?: capabilities?.let {
        SimulatedSpapiCore(simulationScheduler = simulationScheduler, capabilities = it)
    } ?: SimulatedSpapiCore(simulationScheduler = simulationScheduler)).apply {
        // Forward every value notified by the core to both the provider and the proxy
        spapiNotifier = { notifiedValue ->
            val id = SpapiId(notifiedValue.spapiId)
            spapiProvider.notify(id, notifiedValue.value.asByteArray())
            val proxyBytes = ByteArrayOutputStream().use {
                // The id bytes are written first and the value bytes follow in the same stream, so
                // the proxy receives a single concatenated array; use returns that array and then
                // closes the stream.
                id.toByteArray(it)
                notifiedValue.value.toByteArray(it)
                it.toByteArray()
            }
            spapiProxy.notify(proxyBytes)
        }
    }

    override val spapiProxy: SpapiProxy = SimulatedSpapiProxy(spapiCore)

    /**
     * These accessors pass straight through to the core's connection state model and keep no state
     * of their own, so changes take effect in the simulation at once.
     */
    var powered
        get() = spapiCore.connectionStateModel.powered
        set(value) { spapiCore.connectionStateModel.powered = value }
    var pptRequired
        get() = spapiCore.connectionStateModel.simulatePhysicalPresenceTestRequired
        set(value) { spapiCore.connectionStateModel.simulatePhysicalPresenceTestRequired = value }
    var waitForButtonPress
        get() = spapiCore.connectionStateModel.simulateRequiredButtonPressesDuringPpt
        set(value) { spapiCore.connectionStateModel.simulateRequiredButtonPressesDuringPpt = value }

    var dhkeCheck
        get() = spapiCore.connectionStateModel.simulateDhkeCheck
        set(value) { spapiCore.connectionStateModel.simulateDhkeCheck = value }
    var dhkeRequired
        get() = spapiCore.connectionStateModel.simulateDhkeRequired
        set(value) { spapiCore.connectionStateModel.simulateDhkeRequired = value }
    var deviceTokenCheck
        get() = spapiCore.connectionStateModel.simulateCheckingDeviceToken
        set(value) { spapiCore.connectionStateModel.simulateCheckingDeviceToken = value }

    var delayBetweenConnectionStates = 250L
    /**
     * The initial DISCONNECTED is assigned to the field directly, so it is never emitted; the
     * subject holds no value until the first real change.
     */
    var currentConnectionState: SpapiClientConnectionState = SpapiClientConnectionState.DISCONNECTED
        set(value) {
            // Assigning the current state again is ignored, so observers see each state transition
            // once.
            if (value != field) {
                field = value
                connectionStateSubject.onNext(value)
            }
        }

    var spapiManager: SimulatedSpapiManager? = null

    fun activateProcessorButton() {
        spapiCore.buttonPress()
    }

    /**
     * Subscribing starts a connect. The result is true when the first matching state is
     * PHYSICAL_PRESENCE_TEST_REQUIRED and false when it is CHECKING_FOR_ACCESS_TOKEN. If the
     * stream ends before either state appears, the Single fails.
     */
    override fun checkIfVerificationRequired(): Single<Boolean> {
        return connectionStateObservable
                .doOnSubscribe {
                    spapiCore.connectionStateModel.connect()
                }
                .filter {
                    it in arrayOf(SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED, SpapiClientConnectionState.CONNECTING_CHECKING_FOR_ACCESS_TOKEN)
                }
                .firstOrError()
                .map {
                    it == SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED
                }
    }

    /**
     * Ids are tried in the order given. For example, with [5, 7] where only 7 is supported, the
     * result is 7. When none match, the exception is thrown inside the callable and reaches the
     * subscriber as an error.
     */
    override fun chooseCapability(spapiIds: List<Int>): Single<Int> {
        return Single.fromCallable {
            spapiIds
                    .firstOrNull {
                        spapiCore.discoveryModel.discoveryCollection.supportsId(it)
                    }
                    ?: throw CapabilitiesNotSupportedException(spapiIds)
        }
    }

    override fun cleanupBacklinkAudio(): Completable {
        return Completable.complete()
    }

    override fun clearAvailableSessions(securityMask: SpapiSecurityMask): Completable {
        return Completable.complete()
    }

    override fun connect(): Completable {
        return Completable.fromAction {
            spapiCore.connectionStateModel.connect()
        }
    }

    /**
     * The lambda reads currentConnectionState on every call, so the provider always sees the
     * latest mirrored state.
     */
    fun createRootSpapiProvider(): SimulatedSpapiProvider =
            SimulatedSpapiProvider(spapiCore, notificationScheduler) { currentConnectionState }

    /**
     * providedSpapiProvider must be set before the first access, because lazy keeps whichever
     * value it builds first. Without one, the root provider is wrapped with BadSpapiInterceptor at
     * the head of the chain, and the interceptor itself is returned.
     */
    override val spapiProvider: SpapiProvider by lazy {
        providedSpapiProvider ?: run {
            val provider = createRootSpapiProvider()
            val interceptor: BaseInterceptor = BadSpapiInterceptor()
            interceptor.chain(RootInterceptor(provider))
            interceptor
        }
    }

    override fun disconnect(): Completable {
        return Completable.fromAction {
            spapiCore.connectionStateModel.disconnect()
        }
    }

    override fun enableStreaming(): Completable {
        return Completable.complete()
    }

    override fun ensureAvailableSession(securityMask: SpapiSecurityMask): Completable {
        return Completable.complete()
    }

    override fun error() {
    }

    /**
     * Always returns false, so errors are never reported as handled.
     */
    override fun error(exception: Throwable): Boolean {
        return false
    }

    /**
     * Input order is kept and unsupported ids are dropped; an empty list gives an empty result.
     */
    override fun filterByCapabilities(spapiIds: List<Int>): Single<List<Int>> {
        return Single.fromCallable {
            spapiIds.filter {
                spapiCore.discoveryModel.discoveryCollection.supportsId(it)
            }
        }
    }

    var providedSpapiProvider: SpapiProvider? = null
    /**
     * A new Observable is built on each access, and it emits a single mask.
     */
    override val combinedSecurityMaskObservable: Observable<SpapiSecurityMask>
        get() = Observable.just(SpapiSecurityMask(true))

    private val connectionStateSubject: BehaviorSubject<SpapiClientConnectionState> = BehaviorSubject.create()
    /**
     * observeOn moves delivery to notificationScheduler, so observers do not run on the thread
     * that set the state.
     */
    override val connectionStateObservable: Observable<SpapiClientConnectionState> =
            connectionStateSubject
                    .observeOn(notificationScheduler)

    private val analyticsEventSubject: PublishSubject<SpapiClientAnalyticsEvent> = PublishSubject.create()
    override val analyticsEventObservable: Observable<SpapiClientAnalyticsEvent> =
            analyticsEventSubject
                    .observeOn(notificationScheduler)

    /**
     * The type is fixed to SIMULATED and is delivered on Schedulers.io() rather than on
     * notificationScheduler.
     */
    private val connectionTypeSubject: BehaviorSubject<SpapiClient.ConnectionType> = BehaviorSubject.createDefault(SpapiClient.ConnectionType.SIMULATED)
    override val connectionTypeObservable: Observable<SpapiClient.ConnectionType> =
            connectionTypeSubject
                    .observeOn(Schedulers.io())

    override var allowAnonymousPpt: Boolean = false

    override var cryptoEnabled: Boolean = false

    override var remainConnected: Boolean = false

    /**
     * allIds is read once, when the client is constructed.
     */
    override val capabilities: Single<Set<Int>> = Single.just(spapiCore.discoveryModel.discoveryCollection.allIds)

    override val bonded: Single<Boolean> = Single.just(false)

    override var deviceNumber: SpapiDeviceNumber? = null

    override val supportsStreaming: Single<Boolean> = Single.just(true)

    override val streamingState: Single<SpapiClient.StreamingState> =
            Single.just(SpapiClient.StreamingState.STREAMING_STATE_UNKNOWN)

    override var other: SpapiClient? = null

    override fun hasCapability(spapiId: Int): Single<Boolean> {
        return Single.fromCallable {
            spapiCore.discoveryModel.discoveryCollection.supportsId(spapiId)
        }
    }

    /**
     * Completes without passing the event to analyticsEventSubject.
     */
    override fun logAnalyticsEvent(analyticsEvent: SpapiClientAnalyticsEvent): Completable {
        return Completable.complete()
    }

    override fun prepareBacklinkAudio(): Completable {
        return Completable.complete()
    }

    /**
     * The core's RSSI is read again on each subscription, not once at creation.
     */
    override fun readRemoteRssi(): Single<Int> {
        return Single.create { it.onSuccess(spapiCore.readRemoteRssi()) }
    }

    override fun setApplicationState(applicationState: SpapiClientApplicationState): Completable {
        return Completable.complete()
    }

    override fun setConnectionStrategyParameters(connectionStrategyParameters: SpapiClientConnectionStrategyParameters): Completable {
        return Completable.complete()
    }

    override fun setServiceState(serviceState: SpapiServiceState): Completable {
        return Completable.complete()
    }

    override fun verify(): Completable {
        return Completable.fromAction {
            spapiCore.connectionStateModel.verify()
        }
    }

    /**
     * Holds the subscription that mirrors the core's state; disposing it stops updates to
     * currentConnectionState.
     */
    val disposables = CompositeDisposable()

    /**
     * Properties and init blocks run in textual order, so connectionStateSubject already exists
     * when the first mirrored state reaches the setter.
     */
    init {
        disposables.add(spapiCore.connectionStateModel.connectionStateObservable
                .subscribe { currentConnectionState = it })
    }
}
