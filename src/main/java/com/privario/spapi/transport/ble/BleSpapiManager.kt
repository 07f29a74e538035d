package com.privario.spapi.transport.ble

import android.os.ParcelUuid
import com.privario.lego.compattooth.CompatScanRecord
import com.privario.spapi.transport.kble.AshaService
import android.Manifest
import android.content.Context
import android.os.Build
import com.privario.common.util.SLog
import com.privario.lego.compattooth.CompatAshaProfile
import com.privario.lego.compattooth.CompatBluetoothAdapter
import com.privario.lego.compattooth.CompatBluetoothDevice
import com.privario.lego.compattooth.CompatBluetoothManager
import com.privario.lego.compattooth.CompatBluetoothProfile
import com.privario.lego.compattooth.CompatScanCallback
import com.privario.lego.compattooth.CompatScanFilter
import com.privario.lego.compattooth.CompatScanResult
import com.privario.lego.compattooth.CompatScanSettings
import com.privario.spapi.AshaCompatibilityAnalyticsEvent
import com.privario.spapi.BondedDevicesAnalyticsEvent
import com.privario.spapi.DefaultInterceptorFactory
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiCryptoSessionFactory
import com.privario.spapi.SpapiDeviceNumber
import com.privario.spapi.SpapiException
import com.privario.spapi.SpapiInterceptorFactory
import com.privario.spapi.SpapiManager
import com.privario.spapi.SpapiManagerAnalyticsEvent
import com.privario.spapi.SpapiScanEvent
import com.privario.spapi.SpapiServiceState
import com.privario.spapi.SpapiStatistic
import com.privario.spapi.SpapiStatisticCollector
import com.privario.spapi.err.ErrorResolutionStrategy
import com.privario.spapi.exceptions.StreamingUnsupportedException
import com.privario.spapi.exceptions.UnexpectedHearingAidBondedException
import com.privario.spapi.transport.ble.scan.BleSpapiScanEvent
import com.privario.spapi.transport.ble.scan.BleSpapiScanResult
import com.privario.spapi.transport.kble.SpapiDiscoveryConnector
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.mergeAllSingles
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

internal val ashaServiceParcelUuid = ParcelUuid(AshaService.uuid)

internal val CompatScanRecord.hasAshaServiceData: Boolean
    get() = serviceData[ashaServiceParcelUuid] != null

/**
 * Locks on the iterable itself, so writers must synchronize on that same instance.
 */
internal fun <T> Iterable<T>.toSetSynchronized(): Set<T> = synchronized(this) { toSet() }

/**
 *
 * @param compatBluetoothManager BluetoothManager with a non-null adapter
 */
class BleSpapiManager(
    val context: Context,
    private val compatBluetoothManager: CompatBluetoothManager,
    override val spapiCryptoSessionFactory: SpapiCryptoSessionFactory,
    override val spapiInterceptorFactory: SpapiInterceptorFactory = DefaultInterceptorFactory(),
    notifySpapiServiceChangesToSpapiClients: Boolean = false
) : SpapiManager, SpapiStatisticCollector,
    BluetoothSpapiManager {

    enum class SpapiClientImplementation {
        ORIGINAL,
        ORIGINAL_CACHED
    }

    override var supportedSpapiClientFilter: ((SpapiClientRecord) -> Boolean)? = null

    private val bluetoothAdapter = compatBluetoothManager.adapter

    /**
     * Cache for the SpapiClientRecord objects based on the advertisingDataKey.
     */
    private val scannedDevicesByAdvertisingDataKey = HashMap<AdvertisingDataKey, SpapiClientRecord>()
    private val packetCountsByAdvertisingDataKey = HashMap<AdvertisingDataKey, Int>()

    /**
     * Cache for the SpapiClientRecord objects classified as compatible based on the address.
     */
    private val classifiedSpapiClientRecordsByAddress = Collections.synchronizedMap(HashMap<String, SpapiClientRecord>())

    /**
     * Cache for the SpapiClient objects.
     */
    private val fetchedSpapiClientsBySpapiClientRecord = HashMap<SpapiClientRecord, Single<SpapiClient>>()

    /**
     * Keeps track of the advertising data that has incompatible data keys.
     */
    private val incompatibleAdvertisingDataKeys = HashSet<AdvertisingDataKey>()

    private val bluetoothOnBehaviorSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    var hearingAidProfileAvailable: Boolean = false
        private set
    private var hearingAidProfile: CompatAshaProfile? = null

    /**
     * Emitters of the active scans and the subject carrying the results from the BLE scanner
     */
    private val scanEmitters = Collections.synchronizedSet(HashSet<ObservableEmitter<SpapiClientRecord>>())
    private val scanAdvertisingEmitters = Collections.synchronizedSet(HashSet<ObservableEmitter<SpapiScanEvent>>())
    private val scanCompletableEmitters = Collections.synchronizedSet(HashSet<CompletableEmitter>())
    private val mScanResultPublishSubject = PublishSubject.create<CompatScanResult>()

    private val lifecycleDisposables = CompositeDisposable()

    private val discoveryDisposables = CompositeDisposable()
    private val spapiClientRecordDiscoverers = Collections.synchronizedMap(HashMap<String, Single<SpapiClientRecord>>())
    private val discoveredSpapiClientRecords = Collections.synchronizedMap(HashMap<String, SpapiClientRecord>())

    /*
     * Stuff for logging statistics
     */
    var enableStatistics: Boolean = false
    private val mutableStatistics = ArrayList<SpapiStatistic>()
    private val statisticsBehaviorSubject: BehaviorSubject<SpapiStatistic> = BehaviorSubject.create()
    override val statisticsObservable = statisticsBehaviorSubject.observeOn(Schedulers.io())

    override fun withStatistics(statisticProducer: () -> SpapiStatistic) {
        if (enableStatistics) {
            val statistic = statisticProducer()
            mutableStatistics.add(statistic)
            statisticsBehaviorSubject.onNext(statistic)
        }
    }

    override val statistics: List<SpapiStatistic>
        get() = mutableStatistics.toList()

    override fun clearStatistics() {
        mutableStatistics.clear()
    }

    val bluetoothWorkarounds = BluetoothWorkarounds(context)

    /*
     * Single dedicated thread on which the scan results are consumed.
     */
    private val executor = Executors
            .newSingleThreadExecutor { runnable -> Thread(null, runnable, "BLE SPAPI manager") }
    private val scanningScheduler = Schedulers.from(executor)

    private val totalScanners get() = scanEmitters.size + scanAdvertisingEmitters.size + scanCompletableEmitters.size
    private val ashaCompatibilitySubject = BehaviorSubject.create<AshaCompatibilityAnalyticsEvent>()
    private val bondedDevicesSubject = BehaviorSubject.create<BondedDevicesAnalyticsEvent>()
    private val bluetoothOnObservable: Observable<Boolean>
        get() = bluetoothOnBehaviorSubject.distinctUntilChanged()

    override val requiredPermissions = REQUIRED_PERMISSIONS

    override var preferredPhy: LePreferredPhy? = null

    var forceDirectConnect: Boolean? = null

    var spapiClientImplementation: SpapiClientImplementation = SpapiClientImplementation.ORIGINAL

    override val hasHearingAidProfile: Single<Boolean> = Single.fromCallable { hearingAidProfileAvailable }

    /**
     * Callback for ASHA Scan
     */
    private val scanCallback = ScanningCallback()

    init {
        SLog.d("BUILD.VERSION.SDK_INT -> %s BUILD.VERSION.CODENAME -> '%s'",
                Build.VERSION.SDK_INT, Build.VERSION.CODENAME)
        // Registers the profile listener; hearingAidProfile itself is set later, when the proxy
        // connects.
        hearingAidProfileAvailable = checkHearingAidProfileAvailable(bluetoothAdapter)
        ashaCompatibilitySubject.onNext(AshaCompatibilityAnalyticsEvent.fromBoolean(hearingAidProfileAvailable))
        // Seeds the subject with the current adapter state, so service-state subscribers get a
        // value before the first state change.
        bluetoothOnBehaviorSubject.onNext(bluetoothAdapter.isEnabled)
        updateBondedDevices()
        lifecycleDisposables += bluetoothAdapter.adapterStateObservable
                .subscribe { change ->
                    bluetoothOnBehaviorSubject.onNext(change.currentState == CompatBluetoothAdapter.AdapterState.ON)
                }

        lifecycleDisposables += bluetoothAdapter.bondStateChangeObservable.subscribe { updateBondedDevices() }

        if (notifySpapiServiceChangesToSpapiClients) {
            lifecycleDisposables += serviceStateObservable
                    .concatMapCompletable { serviceState ->
                        Single.concat(fetchedSpapiClientsBySpapiClientRecord.values)
                                .flatMapCompletable { spapiClient ->
                                    SLog.d("Notifying service state to ${spapiClient.record.loggingIdentifier}...")
                                    // concatMapCompletable handles state changes in order,
                                    // finishing one round of notifications before starting the
                                    // next.
                                    spapiClient.setServiceState(serviceState)
                                }
                    }
                    .subscribe()
        }
        initConnectionListener()
        initScanResultConsumer()
    }

    /**
     * Checks if ASHA profile is available or not
     *
     * @return true if ASHA profile is available
     */
    private fun checkHearingAidProfileAvailable(adapter: CompatBluetoothAdapter): Boolean =
            adapter.connectAshaProfileService(BluetoothHearingAidProfileListener())

    /**
     * @return a new instance of Spapi Client
     */
    private fun createSpapiClient(spapiClientRecord: SpapiClientRecord, device: CompatBluetoothDevice? = null): SpapiClient = BleSpapiClient(context,
            this,
            device,
            spapiClientRecord,
            bluetoothAdapter).also {
        if (spapiClientImplementation == SpapiClientImplementation.ORIGINAL_CACHED) {
            it.providedSpapiProvider = spapiInterceptorFactory.createInterceptor(
                    spapiClientRecord.identifier,
                    it.createRootSpapiProvider())
        }
    }

    /**
     * Waits up to 10 seconds for an advertisement matching the record's name and locus to learn
     * the current address; if none arrives, a client without a device is used. cache() makes every
     * subscriber share that single lookup.
     */
    private fun createVspResolver(spapiClientRecord: SpapiClientRecord): Single<SpapiClient> = scanAdvertising()
            .subscribeOn(Schedulers.newThread())
            .filter { event ->
                spapiClientRecord.name == event.spapiClientRecord.name &&
                        spapiClientRecord.locus == event.spapiClientRecord.locus
            }
            .take(10, TimeUnit.SECONDS)
            .map {
                createSpapiClient(
                        spapiClientRecord,
                        bluetoothAdapter.getRemoteDevice(extractAddress(it.spapiClientRecord)))
            }
            .first(createSpapiClient(spapiClientRecord))
            .cache()

    /**
     * Emits the results to the subscribed emitters.
     */
    private fun emitResult(scanTime: Long, isConnectible: Boolean, spapiClientRecord: SpapiClientRecord, bleSpapiScanResult: BleSpapiScanResult) {
        // Records of kind 1 or 2 rejected by the filter are downgraded to kind 5 in place, so the
        // change is visible to every holder of the same record object.
        if (supportedSpapiClientFilter?.invoke(spapiClientRecord) == false &&
                (spapiClientRecord.kind == 1 || spapiClientRecord.kind == 2)) {
            spapiClientRecord.kind = 5
        }
        val event = BleSpapiScanEvent(scanTime, isConnectible, spapiClientRecord, bleSpapiScanResult)
        scanAdvertisingEmitters.toSetSynchronized().forEach { it.onNext(event) }
    }

    /**
     * Links each bilateral client to the client whose otherId matches its ownId; a client without
     * a partner in this batch gets null as its other.
     */
    private fun fetchAndLinkFetchers(fetchers: Collection<Single<SpapiClient>>): Single<List<SpapiClient>> =
            fetchers.toObservable().mergeAllSingles().toList().doOnSuccess { spapiClients ->
                val bilateralSpapiClients = spapiClients.filter {
                    it.record.isBilateral
                }

                /*
                 * Get ready to link them all together
                 */
                bilateralSpapiClients.forEach { itemA ->
                    val itemB =
                            bilateralSpapiClients.find { itemA.record.ownId == it.record.otherId }
                    itemA.other = itemB
                }
            }

    private fun getDiscoveryConnector(bluetoothDevice: CompatBluetoothDevice): Single<SpapiClientRecord> {
        synchronized(discoveredSpapiClientRecords) {

            val address = bluetoothDevice.address

            /*
             *  Check for previously discovered SpapiClientRecords
             */
            discoveredSpapiClientRecords[address]?.run {
                return Single.just(this)
            }

            synchronized(spapiClientRecordDiscoverers) {
                // Both locks are taken in the order discoveredSpapiClientRecords then
                // spapiClientRecordDiscoverers; the callbacks below each take only one, which
                // keeps lock ordering consistent.
                return spapiClientRecordDiscoverers[address] ?: SpapiDiscoveryConnector(compatBluetoothManager, address)
                        .discover(context, ASHA_DISCOVERY_TIMEOUT)
                        .subscribeOn(Schedulers.io())
                        .doOnSuccess {
                            synchronized(discoveredSpapiClientRecords) {
                                discoveredSpapiClientRecords[address] = it
                            }
                        }
                        .doOnError {
                            // A failed discovery is removed so a later call retries it, while this
                            // subscriber still gets a default kind-4 record from onErrorReturn.
                            synchronized(spapiClientRecordDiscoverers) {
                                spapiClientRecordDiscoverers.remove(address)
                            }
                        }
                        .onErrorReturn {
                            SpapiClientRecord.Builder("BLE", address)
                                    .setKind(4)
                                    .setName(bluetoothDevice.name, false)
                                    .build()
                        }
                        .cache()
                        .also { spapiClientRecordDiscoverers[address] = it }
            }
        }
    }

    /**
     * Listener for the connection state notifications from a bluetooth device
     */
    private fun initConnectionListener() {

        lifecycleDisposables += bluetoothAdapter.connectionStateNotificationObservable.subscribe { notification ->
            if (scanAdvertisingEmitters.size > 0) {
                notification.device.also { device ->

                    if (device.bondState == CompatBluetoothDevice.BondState.BONDED &&
                            device.address.startsWith(PRIVARIO_MAC_ADDRESS_PREFIX)) {
                        if (notification.state == CompatBluetoothAdapter.ConnectionState.CONNECTED) {
                            discoveryDisposables += getDiscoveryConnector(device)
                                    .map { it ->
                                        BleSpapiScanEvent(
                                                GENERATED_SCAN_EVENT_TIMESTAMP,
                                                true,
                                                it,
                                                BleSpapiScanResult(bluetoothAdapter.getRemoteDevice(extractAddress(it)), it, 0))
                                    }
                                    .subscribe {
                                        /* Cache the result for later */
                                        classifiedSpapiClientRecordsByAddress[it.spapiClientRecord.identifier] = it.spapiClientRecord

                                        /* Emit the result to the subscribers */
                                        scanAdvertisingEmitters.toSetSynchronized().forEach { emitter -> emitter.onNext(it) }
                                    }
                        } else if (notification.state == CompatBluetoothAdapter.ConnectionState.DISCONNECTED) {

                            /*
                             * Use the entry in the classification list if there is one,
                             * otherwise build a default record
                             */
                            val spapiClientRecord = classifiedSpapiClientRecordsByAddress[device.address]
                                    ?: SpapiClientRecord.Builder("BLE", device.address).setKind(4).setName(device.name, false).build()

                            /* Cache the result for later */
                            classifiedSpapiClientRecordsByAddress[spapiClientRecord.identifier] = spapiClientRecord

                            /*
                             * Pass it on to the scanner...
                             */
                            discoveryDisposables += Single.just(spapiClientRecord)
                                    .map { it ->
                                        BleSpapiScanEvent(
                                                System.currentTimeMillis(),
                                                false,
                                                it,
                                                BleSpapiScanResult(bluetoothAdapter.getRemoteDevice(extractAddress(it)), it, 0))
                                    }
                                    .subscribe {

                                        /* Emit the result to the subscribers */
                                        scanAdvertisingEmitters.toSetSynchronized().forEach { emitter -> emitter.onNext(it) }
                                    }

                        }
                    }
                }
            }
        }
    }

    /**
     * Subscriber for the scan result emitted from callback for CompatScanCallback
     * Checks if the scan result is incompatible by matching from the cache
     * wraps the result as a BleSpapiScanResult
     * and gives the result to the matching subscribers.
     */
    private fun initScanResultConsumer() {
        // The other cache maps touched here are plain HashMaps, read and written on the single
        // scanning thread; classifiedSpapiClientRecordsByAddress is synchronized because writes
        // from other threads (connection listener, fetchConnectedDevices, stopScanning) are not
        // confined to it.
        lifecycleDisposables += mScanResultPublishSubject.observeOn(scanningScheduler).subscribe { scanResult ->
            val address = scanResult.device.address
            val scanRecord = scanResult.scanRecord
            val advertisingDataKey = AdvertisingDataKey(address, scanRecord)

            // An advertisement judged incompatible is skipped for the rest of the scan session;
            // the key includes the scan record, so a different packet from the same address is
            // still evaluated.
            if (incompatibleAdvertisingDataKeys.contains(advertisingDataKey)) {
                return@subscribe
            }

            val scanTime = System.currentTimeMillis()
            val isConnectible: Boolean
            val bleSpapiScanResult: BleSpapiScanResult
            var spapiClientRecordCandidate: SpapiClientRecord? = null

            //
            // Is the device already added into the list of compatible devices
            //
            if (scannedDevicesByAdvertisingDataKey.containsKey(advertisingDataKey)) {

                isConnectible = true
                spapiClientRecordCandidate = scannedDevicesByAdvertisingDataKey[advertisingDataKey]
                // The containsKey check above guarantees a non-null entry, since only non-null
                // records are ever stored in this map.
                bleSpapiScanResult = BleSpapiScanResult(scanResult.device, spapiClientRecordCandidate!!, scanResult.rssi)

            } else {

                //
                // Has the device path been resolved via a side channel
                // i.e. discovery connector
                //
                spapiClientRecordCandidate = classifiedSpapiClientRecordsByAddress[advertisingDataKey.address]

                if (spapiClientRecordCandidate == null) {

                    //
                    // This device has not been classified we should send the record
                    // for processing and make a reasonable decision on how to
                    // handle it...
                    //
                    bleSpapiScanResult = BleSpapiScanResult(scanResult)

                    // An address classified here is also stored by address, so later packets with
                    // different advertising data from the same device take the side-channel branch
                    // below instead of being reclassified.
                    if (bleSpapiScanResult.isCompatible) {

                        SLog.d("Found compatible device: %s %s", bleSpapiScanResult.mDevice.bondState, bleSpapiScanResult)

                        spapiClientRecordCandidate = bleSpapiScanResult.record

                        isConnectible = true

                        /*
                         * Store for later in the cache for comparison and pass along to the scan result subscribers.
                         */
                        classifiedSpapiClientRecordsByAddress[advertisingDataKey.address] = spapiClientRecordCandidate
                        scannedDevicesByAdvertisingDataKey[advertisingDataKey] = spapiClientRecordCandidate


                        /*
                         * Notify client
                         */
                        scanEmitters.toSetSynchronized().forEach {
                            it.onNext(bleSpapiScanResult.record)
                        }

                    } else {

                        SLog.d("Found incompatible device (%s): %s", advertisingDataKey.scanRecord.serviceData[ParcelUuid(AshaService.uuid)], bleSpapiScanResult)

                        /*
                         * Flag and forget it
                         */
                        incompatibleAdvertisingDataKeys.add(advertisingDataKey)

                        return@subscribe
                    }
                } else {

                    //
                    // Here we have hit the bonded device route as the device has not
                    // been seen but has been connected per side channel so as a result
                    // some values may need to be updated.
                    //
                    bleSpapiScanResult = BleSpapiScanResult(scanResult.device, spapiClientRecordCandidate, scanResult.rssi)

                    when {
                        advertisingDataKey.scanRecord.hasAshaServiceData -> {

                            SLog.d("Found ASHA advertisement from an existing compatible device. Matched scan result: %s.", bleSpapiScanResult)

                            /*
                             * A compatible scan result with ASHA advertising data.
                             */

                            spapiClientRecordCandidate.setSupportsAsha(true)

                            isConnectible = true

                            scannedDevicesByAdvertisingDataKey[advertisingDataKey] = spapiClientRecordCandidate
                        }
                        // LE General Discoverable flag not set
                        (advertisingDataKey.scanRecord.advertiseFlags and 2) == 0 -> {

                            SLog.d("Found private advertising packet from an existing compatible device. Scan record: %s.", advertisingDataKey.scanRecord)

                            /*
                             * A private advertising packet, which is not treated as connectible.
                             */

                            isConnectible = false
                        }
                        else -> {
                            isConnectible = true
                        }
                    }
                }
            }

            // Always non-null at this point on every path that reaches here; the incompatible
            // branch returns early.
            if (spapiClientRecordCandidate != null) {
                emitResult(scanTime, isConnectible, spapiClientRecordCandidate, bleSpapiScanResult)
            }
        }
    }

    private fun startScanning() {
        bluetoothAdapter.getScanner()?.run {

            val filter = listOf(CompatScanFilter())

            val settings = CompatScanSettings(CompatScanSettings.ScanMode.LOW_LATENCY)

            startScan(filter, settings, scanCallback)
        }
    }

    private fun stopScanning() {
        bluetoothAdapter.getScanner()?.run {
            stopScan(scanCallback)
        }

        // Clearing on stop means each new scan session classifies every device again from scratch.
        incompatibleAdvertisingDataKeys.clear()
        scannedDevicesByAdvertisingDataKey.clear()
        classifiedSpapiClientRecordsByAddress.clear()
    }

    private fun updateBondedDevices() {
        val bondedDeviceAddresses = bluetoothAdapter.bondedDevices.map {
            // Keeps only the first eight characters of each address, e.g. "84:77:78:12:34:56"
            // becomes "84:77:78", so the analytics event carries the vendor prefix rather than
            // full device addresses.
            it.address.substring(0..7)
        }
        bondedDevicesSubject.onNext(BondedDevicesAnalyticsEvent(bondedDeviceAddresses))
    }

    /*
     * Subscriptions
     */

    override fun batchAdvertising(): Observable<List<SpapiScanEvent>> = batchAdvertising(BATCHING_DEFAULT_BATCH_LENGTH_MILLIS, BATCHING_DEFAULT_KEEP_FOR_MILLIS)

    override fun batchAdvertising(batchLengthMillis: Long, keepForMillis: Long): Observable<List<SpapiScanEvent>> =
            fetchConnectedDevices().map<SpapiScanEvent> {
                // Devices already attached to the hearing aid profile are emitted with the
                // generated timestamp, so they appear in the first batch without waiting for an
                // advertisement.
                BleSpapiScanEvent(
                        GENERATED_SCAN_EVENT_TIMESTAMP,
                        true,
                        it, BleSpapiScanResult(bluetoothAdapter.getRemoteDevice(extractAddress(it)), it, 0))
            }.mergeWith(scanAdvertising())
                    .buffer(batchLengthMillis, TimeUnit.MILLISECONDS)
                    .map(SpapiScanEventCollator(keepForMillis))

    override val analyticsObservable: Observable<SpapiManagerAnalyticsEvent>
        get() = Observable.merge(
                ashaCompatibilitySubject.distinctUntilChanged(),
                bondedDevicesSubject.distinctUntilChanged())
                .observeOn(Schedulers.io())

    override fun disableAshaStreaming() = hearingAidProfile?.disableStreaming() ?: false
    override fun enableAshaStreaming(bluetoothDevice: CompatBluetoothDevice) = hearingAidProfile?.enableStreaming(bluetoothDevice)
            ?: false

    override fun fetch(spapiDeviceNumber: SpapiDeviceNumber): Maybe<SpapiClient> = Single.concat(fetchedSpapiClientsBySpapiClientRecord.values)
            .filter { client ->
                client.deviceNumber == spapiDeviceNumber
            }.firstElement()

    @Synchronized
    override fun fetch(spapiClientRecord: SpapiClientRecord): Single<SpapiClient> = fetchedSpapiClientsBySpapiClientRecord[spapiClientRecord]
            ?: (if (spapiClientRecord.kind == 2) {
        createVspResolver(spapiClientRecord)
    } else {
        Single.just(createSpapiClient(spapiClientRecord))
    }).also { spapiClient ->
        fetchedSpapiClientsBySpapiClientRecord[spapiClientRecord] = spapiClient
    }

    @Synchronized
    override fun fetchAll(spapiClientRecords: List<SpapiClientRecord>): Single<List<SpapiClient>> =
            spapiClientRecords.map {
                fetch(it)
            }.run {
                fetchAndLinkFetchers(this)
            }

    /**
     * Resolves the records of the devices attached to the hearing aid profile,
     * connected or disconnected.
     *
     * @return the records of the attached devices
     */
    override fun fetchConnectedDevices(): Observable<SpapiClientRecord> {

        val profile = hearingAidProfile

        return if (profile == null) {
            Observable.empty<SpapiClientRecord>()
        } else {

            ArrayList<CompatBluetoothDevice>().also {
                it.addAll(profile.connectedDevices)
                it.addAll(profile.disconnectedDevices)
            }.toObservable()
                    .flatMapSingle { device ->
                        /*
                         * The attached devices may have no records yet. We need to fetch the record and ensure it's known.
                         * A default record is used when the discovery fails.
                         */
                        getDiscoveryConnector(device).doOnSuccess {
                            // Applies the same in-place downgrade to kind 5 as emitResult, so
                            // records from the profile and from scanning are classified alike.
                            if (supportedSpapiClientFilter?.invoke(it) == false &&
                                    (it.kind == 1 || it.kind == 2)) {
                                it.kind = 5
                            }
                            classifiedSpapiClientRecordsByAddress[it.identifier] = it
                        }
                    }
        }
    }

    /**
     * Enabling streaming for a device checks another device that is attached the streaming profile
     * either connected or disconnected.
     * The device will be allowed to stream only if no other Privario device is attached to the streaming profile.
     *
     * @return Completable
     * @param spapiClient the spapi client to check
     */
    fun gateEnableStreaming(spapiClient: SpapiClient): Completable {

        //
        // We need to see if there is another colluding device
        //

        return fetchAndLinkFetchers(fetchedSpapiClientsBySpapiClientRecord.values).ignoreElement().doOnComplete {

            //
            // Streaming needs the hearing aid profile.
            //
            if (!hearingAidProfileAvailable) {
                throw StreamingUnsupportedException()
            }

            //
            // We interrogate the connected and disconnected devices for this gate,
            // remove this spapi client and its other device,
            // and a device cannot stream if another privario device remains.
            //

            val connectedCompatBluetoothDevices = hearingAidProfile?.connectedDevices
            val disconnectedCompatBluetoothDevices = hearingAidProfile?.disconnectedDevices

            val connectedDeviceAddresses = LinkedHashSet<String>()

            if (connectedCompatBluetoothDevices != null) {
                connectedDeviceAddresses.addAll(connectedCompatBluetoothDevices.map { it.address })
            }

            if (disconnectedCompatBluetoothDevices != null) {
                connectedDeviceAddresses.addAll(disconnectedCompatBluetoothDevices.map { it.address })
            }

            //
            // Ignore this device and its other device
            //
            connectedDeviceAddresses.remove(spapiClient.record.identifier)

            spapiClient.other?.record?.identifier?.run {
                connectedDeviceAddresses.remove(this)
            }

            // Only addresses with this vendor prefix block streaming; attached devices from other
            // vendors are ignored.
            val addressesToCheck = connectedDeviceAddresses.filter { address -> address.startsWith(PRIVARIO_MAC_ADDRESS_PREFIX) }

            if (addressesToCheck.isNotEmpty()) {
                throw UnexpectedHearingAidBondedException()
            }
        }
    }

    override val serviceStateObservable: Observable<SpapiServiceState> get() = bluetoothOnObservable.map { if (it) SpapiServiceState.AVAILABLE else SpapiServiceState.UNAVAILABLE }

    fun isAttachedToStreamingProfile(bluetoothDevice: CompatBluetoothDevice): Single<Boolean> = Single.fromCallable { hearingAidProfile?.allDevices?.contains(bluetoothDevice) ?: false }

    @Suppress("UNUSED")
    fun isConnectedToStreamingProfile(bluetoothDevice: CompatBluetoothDevice): Single<Boolean> = Single.fromCallable { hearingAidProfile?.connectedDevices?.contains(bluetoothDevice) ?: false }

    override fun purge() {
        fetchedSpapiClientsBySpapiClientRecord.clear()
    }

    override fun release() {
        // Only lifecycle subscriptions are disposed; discovery subscriptions and active scans are
        // left as they are.
        lifecycleDisposables.clear()
    }

    /**
     * Creates an observable to scan the devices and use the cached scan result if present
     * @return observable that returns a spapi Client record as a scan result
     */
    override fun scan(): Observable<SpapiClientRecord> {

        return Observable.create<SpapiClientRecord> {

            //
            // Prepopulate from the cache and pass along the results
            //
            synchronized(classifiedSpapiClientRecordsByAddress) {
                classifiedSpapiClientRecordsByAddress.values.toList()
            }.forEach { value -> it.onNext(value) }

            //
            // Note that we check if this is the first observable
            // being subscribed and if we created the scan we should tell it to start
            // scanning.
            //
            val shouldStartScanning = synchronized(scanEmitters) {
                scanEmitters.add(it)
                // The first emitter of any of the three kinds starts the scanner; the count spans
                // all three sets, but each check only locks its own set, so two different scan
                // kinds subscribing at once are not serialised against each other.
                totalScanners == 1
            }

            it.setDisposable(Disposables.fromAction {
                val shouldStopScanning = synchronized(scanEmitters) {
                    scanEmitters.remove(it)
                    // Scanning stops, and all classification caches are cleared, only when the
                    // last emitter of any kind is removed.
                    totalScanners == 0
                }

                if (shouldStopScanning) {
                    stopScanning()
                }

            })

            if (shouldStartScanning) {
                startScanning()
            }
        }
    }

    /**
     * Creates an observable to scan and advertise
     * @return observable that returns a spapi scan result
     */
    override fun scanAdvertising(): Observable<SpapiScanEvent> = Observable.create<SpapiScanEvent> {

        //
        // Note that we check if this is the first observable
        // being subscribed and if we created the scan we should tell it to start
        // scanning.
        //
        val shouldStartScanning = synchronized(scanAdvertisingEmitters) {
            scanAdvertisingEmitters.add(it)
            totalScanners == 1
        }

        it.setDisposable(Disposables.fromAction {
            val shouldStopScanning = synchronized(scanAdvertisingEmitters) {
                scanAdvertisingEmitters.remove(it)
                totalScanners == 0
            }
            if (shouldStopScanning) {
                stopScanning()
            }

        })

        if (shouldStartScanning) {
            startScanning()
        }
    }

    /**
     * Creates a completable that keeps the scanner running while subscribed
     * @return completable that keeps scanning until disposed
     */
    fun scanForConnecting(): Completable {
        return Completable.create { completableEmitter ->
            //
            // Note that we check if this is the first observable
            // being subscribed and if we created the scan we should tell it to start
            // scanning.
            //
            val shouldStartScanning = synchronized(scanCompletableEmitters) {
                scanCompletableEmitters.add(completableEmitter)
                totalScanners == 1
            }

            completableEmitter.setDisposable(Disposables.fromAction {
                val shouldStopScanning = synchronized(scanCompletableEmitters) {
                    scanCompletableEmitters.remove(completableEmitter)
                    totalScanners == 0
                }

                if (shouldStopScanning) {
                    stopScanning()
                }

            })

            if (shouldStartScanning) {
                startScanning()
            }
        }
    }

    override fun supports(spapiClientRecord: SpapiClientRecord): Boolean = checkRecordSupports(spapiClientRecord)

    /**
     * A callback class for scanning ASHA
     */
    inner class ScanningCallback : CompatScanCallback() {

        override fun onScanFailed(failureReason: CompatScanCallback.FailureReason) {
            SLog.e("Got %s when starting scanning...", failureReason)
        }

        override fun onScanResult(callbackType: CompatScanSettings.CallbackType, scanResult: CompatScanResult) {
            // Results are forwarded only while scan() or scanAdvertising() subscribers exist;
            // scanForConnecting() keeps the radio scanning but its results are dropped here.
            if (!scanEmitters.isEmpty() || !scanAdvertisingEmitters.isEmpty()) {
                mScanResultPublishSubject.onNext(scanResult)
            }
        }
    }

    inner class BluetoothHearingAidProfileListener : CompatBluetoothProfile.ServiceListener {
        override fun onServiceConnected(profileNum: Int, proxy: CompatBluetoothProfile) {
            SLog.i("HearingAidProfile proxy connected...")
            if (profileNum == CompatBluetoothProfile.HEARING_AID_PROFILE && proxy is CompatAshaProfile) {
                hearingAidProfile = proxy
                ashaCompatibilitySubject.onNext(AshaCompatibilityAnalyticsEvent.IsCompatible)
            }
        }

        override fun onServiceDisconnected(profileNum: Int) {
            SLog.i("HearingAidProfile proxy disconnected...")
            if (profileNum == CompatBluetoothProfile.HEARING_AID_PROFILE) {
                hearingAidProfile = null
            }
        }
    }

    companion object {
        const val GENERATED_SCAN_EVENT_TIMESTAMP = -1L

        private const val PRIVARIO_MAC_ADDRESS_PREFIX = "84:77:78"
        private const val GN_RESOUND_MAC_ADDRESS_PREFIX = "7C:A1:5D"

        private val REQUIRED_PERMISSIONS = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH
        )

        private val BATCHING_DEFAULT_KEEP_FOR_MILLIS = TimeUnit.MINUTES.toMillis(10)
        private val BATCHING_DEFAULT_BATCH_LENGTH_MILLIS = TimeUnit.SECONDS.toMillis(1)
        /**
         * Passes 12 seconds converted to milliseconds (12,000 ms) as the discovery timeout.
         */
        private val ASHA_DISCOVERY_TIMEOUT = TimeUnit.SECONDS.toMillis(12)

        private fun checkRecordSupports(spapiClientRecord: SpapiClientRecord?): Boolean {
            return null != spapiClientRecord && "BLE" == spapiClientRecord.serviceType
        }

        private fun extractAddress(spapiClientRecord: SpapiClientRecord): String =
                if (!checkRecordSupports(spapiClientRecord)) {
                    throw SpapiException("Incompatible service for this client", ErrorResolutionStrategy.NON_RETRIABLE)
                } else {
                    spapiClientRecord.identifier
                }
    }
}
