/*
 * An in-memory SpapiManager serves simulated clients: clients registered through
 * addAdvertisedClient are stored in an insertion-ordered map keyed by their record, and that map
 * backs scanning, fetching and the ScanSimulator. scan replays the stored records, scanAdvertising
 * hands each subscriber's emitter to the ScanSimulator until disposal, and batchAdvertising groups
 * those events into time windows processed by SpapiScanEventCollator. Fetches read the same map
 * lazily at subscription time, so clients must be added before subscribing. Service state is
 * published as AVAILABLE once at construction, and this class never publishes another state.
 */
package com.privario.spapi.transport.simulated

import android.Manifest
import com.privario.lego.compattooth.CompatBluetoothDevice
import com.privario.spapi.PassThroughInterceptorFactory
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiCryptoSessionFactory
import com.privario.spapi.SpapiDeviceNumber
import com.privario.spapi.SpapiInterceptorFactory
import com.privario.spapi.SpapiManager
import com.privario.spapi.SpapiManagerAnalyticsEvent
import com.privario.spapi.SpapiScanEvent
import com.privario.spapi.SpapiServiceState
import com.privario.spapi.util.ThreadSpecificNotifier
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposables
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Simulated lightweight manager that can provide simulated SpapiClient implementations.
 */
open class SimulatedSpapiManager(
    override val spapiInterceptorFactory: SpapiInterceptorFactory = PassThroughInterceptorFactory()
) : SpapiManager {

    /**
     * When set and returning false for a record passed to addAdvertisedClient, that record's kind
     * is set to 5; a null filter leaves records unchanged.
     */
    override var supportedSpapiClientFilter: ((SpapiClientRecord) -> Boolean)? = null

    override val requiredPermissions: Array<String>
        get() = REQUIRED_PERMISSIONS

    override val serviceStateObservable: Observable<SpapiServiceState>
        get() = serviceStateSubject.observable

    override val analyticsObservable: Observable<SpapiManagerAnalyticsEvent> = PublishSubject.create()

    /**
     * Property initializers and init blocks run in declaration order, so this must stay above the
     * init block that notifies through it.
     */
    private val serviceStateSubject =
        ThreadSpecificNotifier<SpapiServiceState>(null, "simulated-manager", BehaviorSubject.create())

    /**
     * Publishing here means a subscriber to serviceStateObservable receives AVAILABLE from the
     * BehaviorSubject as soon as it subscribes.
     */
    init {
        serviceStateSubject.notify(SpapiServiceState.AVAILABLE)
    }

    override fun release() {
        // NOP
    }

    /**
     * A new factory instance is created on each read.
     */
    override val spapiCryptoSessionFactory: SpapiCryptoSessionFactory
        get() = SimulatedSpapiCryptoSessionFactory()

    /**
     * Only records whose serviceType equals SERVICE_TYPE are supported.
     */
    override fun supports(spapiClientRecord: SpapiClientRecord) = SERVICE_TYPE == spapiClientRecord.serviceType

    /**
     * Insertion order makes scan emit records in the order clients were added; adding a client
     * whose record equals an existing key replaces the stored client.
     */
    private val advertisedClients = LinkedHashMap<SpapiClientRecord, SpapiClient>()

    /**
     * The simulator receives this same map instance, so later additions and removals are visible
     * to it.
     */
    private val scanSimulator = ScanSimulator(advertisedClients = advertisedClients)

    /**
     * Each record is emitted once, synchronously, and onComplete is never called, so the stream
     * stays open until disposed; clients added afterwards are not emitted to an existing
     * subscription.
     */
    override fun scan(): Observable<SpapiClientRecord> {
        return Observable.create<SpapiClientRecord> { emitter ->
            advertisedClients.keys.forEach {
                emitter.onNext(it)
            }
        }
    }

    override fun scanAdvertising(): Observable<SpapiScanEvent> {
        return Observable.create<SpapiScanEvent> { emitter ->
            scanSimulator.addEmitter(emitter)
            // Disposal unregisters the emitter so the simulator stops pushing events to it.
            emitter.setDisposable(Disposables.fromAction { scanSimulator.removeEmitter(emitter) })
        }
    }

    override fun batchAdvertising(): Observable<List<SpapiScanEvent>> {
        // With the defaults, events are gathered into one-second lists, and the collator is built
        // with a keep-for value of 60000 ms.
        return scanAdvertising().buffer(BATCHING_DEFAULT_BATCH_LENGTH_MILLIS, TimeUnit.MILLISECONDS)
                .map(SpapiScanEventCollator(BATCHING_DEFAULT_KEEP_FOR_MILLIS))
    }

    override fun batchAdvertising(batchLengthMillis: Long, keepForMillis: Long): Observable<List<SpapiScanEvent>> {
        return scanAdvertising().buffer(batchLengthMillis, TimeUnit.MILLISECONDS)
                .map(SpapiScanEventCollator(keepForMillis))
    }

    /**
     * The non-null assertion makes the Single fail with a NullPointerException when the record is
     * not registered at subscription time.
     */
    override fun fetch(spapiClientRecord: SpapiClientRecord): Single<SpapiClient> {
        return Single.fromCallable {
            advertisedClients[spapiClientRecord]!!
        }
    }

    /**
     * Returns the first client in insertion order whose deviceNumber matches; when none matches,
     * the callable returns null and the Maybe completes empty.
     */
    override fun fetch(spapiDeviceNumber: SpapiDeviceNumber): Maybe<SpapiClient> {
        return Maybe.fromCallable {
            advertisedClients.values.find { spapiClient ->
                spapiClient.deviceNumber == spapiDeviceNumber
            }
        }
    }

    /**
     * Fails on the first unregistered record; an empty input list yields an empty result.
     */
    override fun fetchAll(spapiClientRecords: List<SpapiClientRecord>): Single<List<SpapiClient>> {
        return Single.fromCallable {
            spapiClientRecords.map { advertisedClients[it]!! }
        }
    }

    override fun fetchConnectedDevices(): Observable<SpapiClientRecord> {
        return Observable.empty()
    }

    override val hasHearingAidProfile: Single<Boolean>
        get() = Single.just(true)

    override fun disableAshaStreaming(): Boolean {
        return false
    }

    override fun enableAshaStreaming(bluetoothDevice: CompatBluetoothDevice): Boolean {
        return false
    }

    override fun purge() {
        // NOP
    }

    /**
     * The back-reference is set before the client is stored, so it is already linked when scans
     * and fetches can see it.
     */
    fun addAdvertisedClient(spapiClient: SimulatedSpapiClient) {
        spapiClient.spapiManager = this
        advertisedClients[spapiClient.record] = spapiClient

        // Comparing with false skips both a null filter and a filter that returns true.
        if (supportedSpapiClientFilter?.invoke(spapiClient.record) == false) {
            spapiClient.record.setKind(5)
        }
    }

    fun removeAdvertisedClient(spapiClient: SimulatedSpapiClient) {
        advertisedClients.remove(spapiClient.record)
        spapiClient.spapiManager = null
    }

    companion object {

        private val REQUIRED_PERMISSIONS = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION
        )

        /**
         * supports compares records against this value.
         */
        const val SERVICE_TYPE = "simulated"

        private val BATCHING_DEFAULT_KEEP_FOR_MILLIS = TimeUnit.MINUTES.toMillis(1)
        private val BATCHING_DEFAULT_BATCH_LENGTH_MILLIS = TimeUnit.SECONDS.toMillis(1)

        /**
         * The two numbers passed to setBilateral appear in swapped order in
         * BILATERAL_RIGHT_RECORD; locus is -1 for the left records and 1 for the right ones.
         */
        var BILATERAL_LEFT_RECORD = SpapiClientRecord.Builder(SERVICE_TYPE, "1234-4321")
            .setBilateral(true, 1234L, 4321L).setKind(1)
            .setLocus(-1).setModel(14)
            .setName("Bi Left", false).build()

        /**
         * Companion clients are shared by every manager instance, so adding one to a second
         * manager overwrites its spapiManager reference.
         */
        val BILATERAL_LEFT = SimulatedSpapiClient(BILATERAL_LEFT_RECORD)

        var BILATERAL_RIGHT_RECORD = SpapiClientRecord.Builder(SERVICE_TYPE, "4321-1234")
            .setBilateral(true, 4321L, 1234L).setKind(1)
            .setLocus(1).setModel(14)
            .setName("Bi Right", false).build()

        val BILATERAL_RIGHT = SimulatedSpapiClient(BILATERAL_RIGHT_RECORD)

        var UNILATERAL_LEFT_RECORD = SpapiClientRecord.Builder(SERVICE_TYPE, "5342-0000")
            .setBilateral(false, 5432L, 0L).setKind(1)
            .setLocus(-1).setModel(14)
            .setName("Uni Left", false).build()

        val UNILATERAL_LEFT = SimulatedSpapiClient(UNILATERAL_LEFT_RECORD)

        var UNILATERAL_RIGHT_RECORD = SpapiClientRecord.Builder(SERVICE_TYPE, "0000-2345")
            .setBilateral(false, 0L, 2345L).setKind(1)
            .setLocus(1).setModel(14)
            .setName("Uni Right", false).build()

        val UNILATERAL_RIGHT = SimulatedSpapiClient(UNILATERAL_RIGHT_RECORD)

        var BILATERAL_LEFT_NP_RECORD = SpapiClientRecord.Builder(SERVICE_TYPE, "9999-8888")
            .setBilateral(true, 9999L, 8888L).setKind(1)
            .setLocus(-1).setModel(14)
            .setName("Bi Left [NP]", false).build()

        val BILATERAL_LEFT_NP = SimulatedSpapiClient(BILATERAL_LEFT_NP_RECORD)

        var SP1150_LEFT_RECORD = SpapiClientRecord.Builder(SERVICE_TYPE, "1234-4321")
            .setBilateral(true, 6845L, 5486L).setKind(1)
            .setLocus(-1).setModel(15)
            .setName("SP1150 BI LEFT", false).build()

        val SP1150_LEFT = SimulatedSpapiClient(SP1150_LEFT_RECORD)
    }
}
