/*
 * Turns batches of spapi scan events into a sorted list of device items for the pairing view, and
 * prepares the connectors for whichever item the user selects. Starting the presenter subscribes
 * to batched advertising on a computation thread, and each batch is rebuilt from scratch by
 * convertScanEventsToDevices. Records on opposite loci that belong together are merged into one
 * bilateral item, and the rest become unilateral items. Selection first rejects outdated,
 * non-connectible or unsupported items, then clears stored processors and loci before setting up a
 * connector for each record. Two disposable groups keep scanning and connector work separate, so
 * each can be cancelled on its own.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.clean.DaoCleaner
import com.privario.nucleussmart.pairing.model.DeviceItem
import com.privario.nucleussmart.pairing.model.isExcluded
import com.privario.nucleussmart.pairing.model.isOtherHearingDevice
import com.privario.nucleussmart.pairing.model.isOutdated
import com.privario.nucleussmart.pairing.model.isUnsupported
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.CompareChain
import com.privario.sabretooth.util.locusValue
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiManager
import com.privario.spapi.SpapiScanEvent
import com.privario.spapi.transport.ble.scan.BleSpapiScanEvent
import com.privario.spapi.transport.simulated.SimulatedScanEvent
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.max

/**
 * Screen showing available spapi devices.
 */
object PairingList {

    /** The timestamp to use when generating a scan event to pass into scan event -> device mapping */
    private const val GENERATED_SCAN_EVENT_TIMESTAMP = -1L

    /**
     * Batch window handed to batchAdvertising; converting milliseconds to milliseconds leaves it
     * at 500.
     */
    private val ADVERTISING_BATCH_LENGTH = TimeUnit.MILLISECONDS.toMillis(500)

    /**
     * Keep length handed to batchAdvertising alongside the batch window: three minutes, or 180000
     * ms.
     */
    private val ADVERTISING_KEEP_LENGTH = TimeUnit.MINUTES.toMillis(3)

    /**
     * How long after [SpapiScanEvent.timestamp] a connectible advertisement should still be
     * considered connectible.
     */
    private val ADVERTISING_STILL_CONNECTIBLE_IF_NOT_SEEN_FOR = TimeUnit.SECONDS.toMillis(15)

    /**
     * [Screen.View] interface defining actions supported by
     * [Screen.Presenter] implementation below.
     */
    interface View : Screen.View<Error> {

        fun onScanningStarted()

        fun onReadyToPair()

        fun onOutdatedDeviceSelected()

        fun onDeviceNotDetected()

        fun onDeviceNotConnectibleSelected(device: DeviceItem)

        fun onUnsupportedDeviceSelected(device: DeviceItem, message: String)

        fun onUpdateDevices(devices: List<DeviceItem>)

        fun onScanningStopped()

    }

    sealed class Error : Screen.Error()

    /**
     * [Screen.Presenter] implementation.
     */
    class Presenter @Inject constructor(
        val appConfiguration: ApplicationConfiguration,
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val spapiManager: SpapiManager,
        private val daoCleaner: DaoCleaner
    ) : Screen.Presenter<View>(),
        BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        /**
         * Owns only the advertising subscription, so stopScanning can end it without touching
         * connector work.
         */
        private val scanningDisposables = CompositeDisposable()

        /**
         * Owns connector work, both the bad-locus cleanup started in start and the setup chain
         * from selectDevice.
         */
        private val selectionDisposables = CompositeDisposable()

        override fun start() {
            // Clears bad loci as soon as the service is connected, before any device is picked.
            selectionDisposables += spapiConnected(service)
                .flatMapCompletable { service -> service.connectors.clearBadLoci() }
                .subscribe()

            scanningDisposables += spapiManager
                .batchAdvertising(ADVERTISING_BATCH_LENGTH, ADVERTISING_KEEP_LENGTH)
                .doOnSubscribe {
                    // Runs on subscription, so the view shows scanning with an empty list before
                    // the first batch arrives.
                    applyView {
                        onScanningStarted()
                        onUpdateDevices(emptyList())
                    }
                }
                .subscribeOn(Schedulers.computation())
                .map(::convertScanEventsToDevices)
                .subscribe({ devices ->
                    applyView { onUpdateDevices(devices) }
                }, { ex -> SLog.e("Error scanning...", ex) })
        }

        override fun stop() {
            stopScanning()
            selectionDisposables.clear()
        }

        private fun stopScanning() {
            applyView { onScanningStopped() }

            // clear rather than dispose leaves the composite usable, so a later start can
            // subscribe again.
            scanningDisposables.clear()
        }

        private fun convertScanEventsToDevices(
            scanEvents: List<SpapiScanEvent>
        ): List<DeviceItem> {
            // Rebuilt on every batch, so an item exists only while this batch holds one of its
            // records.
            val devices = mutableListOf<DeviceItem>()
            // Drops excluded records, and records with a locus of 0 unless they are outdated.
            scanEvents.filterNot {
                (it.spapiClientRecord.locus == 0 && !it.spapiClientRecord.isOutdated())
                    || it.spapiClientRecord.isExcluded()
            }.also { eventList ->
                eventList.forEach { scanEvent ->
                    with(scanEvent) {
                        // A record stays connectible for 15 s after its timestamp: seen 10 s ago
                        // it counts, seen 20 s ago it does not. Generated events with timestamp -1
                        // skip the age check.
                        val connectible = isConnectible && (timestamp == GENERATED_SCAN_EVENT_TIMESTAMP
                            || (System.currentTimeMillis() - timestamp) < ADVERTISING_STILL_CONNECTIBLE_IF_NOT_SEEN_FOR)
                        val deviceItem: DeviceItem
                        with(spapiClientRecord) {
                            if (isBilateral) {
                                // The locus value is the key into the bilateral item's pair,
                                // timestampPair and connectiblePair maps for this side.
                                locusValue.also { locusValue ->
                                    deviceItem = ensureBilateral(devices, this, locusValue).also {
                                        it.pair[locusValue] = this
                                        it.timestampPair[locusValue] = timestamp
                                        // Records from other hearing devices are never marked
                                        // connectible, whatever they advertise.
                                        it.connectiblePair[locusValue] = connectible && !isOtherHearingDevice()
                                    }
                                }
                            } else {
                                deviceItem = ensureUnilateral(devices, this).also {
                                    it.only = this
                                    it.timestamp = timestamp
                                    it.connectible = connectible && !isOtherHearingDevice()
                                }
                            }
                        }

                        // Only scan events that carry a signal strength update the item's RSSI
                        deviceItem.rssi = max(
                            when (this) {
                                is BleSpapiScanEvent -> rssi
                                is SimulatedScanEvent -> rssi
                                else -> return@forEach
                            },
                            deviceItem.rssi
                        )
                    }
                }
            }

            // Orders items by the kind of each item's first() record, then by its name, then by
            // its identifier, with both strings compared in lower case.
            return devices.sortedWith { o1, o2 ->
                CompareChain()
                    .compare(o1.first()?.kind, o2.first()?.kind)
                    .compare(o1.first()?.name?.lowercase(), o2.first()?.name?.lowercase())
                    .compare(o1.first()?.identifier?.lowercase(), o2.first()?.identifier?.lowercase())
                    .result
            }
        }

        /**
         * Appends the item and hands it back, so the ensure functions can create and return in one
         * expression.
         */
        private fun <T : DeviceItem> MutableList<DeviceItem>.addTo(item: T): T {
            add(item)
            return item
        }

        /**
         * Returns the bilateral item this record belongs to, or adds a new empty one whose side
         * the caller then fills.
         */
        private fun ensureBilateral(
            devices: MutableList<DeviceItem>,
            spapiClientRecord: SpapiClientRecord,
            locus: Locus
        ): DeviceItem.Bilateral {
            return findBilateral(devices, spapiClientRecord, locus)
                ?: devices.addTo(DeviceItem.Bilateral())
        }

        /**
         * Returns the unilateral item holding an equal record, or adds a new one built from it.
         */
        private fun ensureUnilateral(
            devices: MutableList<DeviceItem>,
            spapiClientRecord: SpapiClientRecord
        ): DeviceItem.Unilateral {
            return findUnilateral(devices, spapiClientRecord)
                ?: devices.addTo(DeviceItem.Unilateral(spapiClientRecord))
        }

        private fun findBilateral(
            devices: List<DeviceItem>,
            spapiClientRecord: SpapiClientRecord,
            locus: Locus
        ): DeviceItem.Bilateral? {
            // An item matches when it already holds this record at the locus, when its opposite
            // side's record names this record as its partner through otherId and ownId, or when
            // both sides support ASHA and share a hiSyncId. For example, a left record with ownId
            // A and otherId B pairs with a right record with ownId B and otherId A.
            return devices.firstOrNull {
                it is DeviceItem.Bilateral && (it.pair[locus] == spapiClientRecord
                    || (it.pair[locus.opposite]?.let { oppositeRecord -> oppositeRecord.otherId == spapiClientRecord.ownId
                    && oppositeRecord.ownId == spapiClientRecord.otherId } == true)
                    || (spapiClientRecord.isSupportsAsha && it.pair[locus.opposite]?.let { oppositeRecord -> oppositeRecord.isSupportsAsha && oppositeRecord.hiSyncId == spapiClientRecord.hiSyncId } == true))
            } as DeviceItem.Bilateral?
        }

        private fun findUnilateral(
            devices: List<DeviceItem>,
            spapiClientRecord: SpapiClientRecord
        ): DeviceItem.Unilateral? {
            // Matches by equality of the record with the item's only record.
            return devices.firstOrNull { it is DeviceItem.Unilateral && spapiClientRecord == it.only }
                    as DeviceItem.Unilateral?
        }

        /**
         * The checks run in order and stop at the first that fails, so an outdated item never
         * reaches the connectible or supported checks.
         */
        fun selectDevice(device: DeviceItem) {
            when {
                device.isOutdated() -> {
                    // Should not select an outdated device
                    applyView {
                        onOutdatedDeviceSelected()
                    }

                    return
                }

                !device.allConnectible() -> {
                    // Should not select a non-connectible device
                    applyView {
                        onDeviceNotConnectibleSelected(device)
                    }

                    return
                }

                device.isUnsupported() -> {
                    // Should not select an unsupported Processor
                    applyView {
                        onUnsupportedDeviceSelected(
                            device,
                            when {
                                // A mixed bilateral item, where one side is supported, gets its
                                // own message, so the view can offer to continue with the
                                // supported side.
                                device is DeviceItem.Bilateral && device.hasSupportedDevice() ->  // bilateral item with device mixed
                                    appConfiguration.customisableTexts.pairingUnsupportedDialogMessageBilateralMixed
                                device is DeviceItem.Bilateral -> // bilateral item with both side unsupported Processors
                                    appConfiguration.customisableTexts.pairingUnsupportedDialogMessageBilateralSame
                                else -> // unilateral item
                                    appConfiguration.customisableTexts.pairingUnsupportedDialogMessageUnilateral
                            }
                        )
                    }

                    return
                }
            }

            // Cancels any earlier setup or the start-up cleanup before a new chain begins, so two
            // chains never run together.
            selectionDisposables.clear()
            selectionDisposables += spapiConnected(service)
                .flatMapCompletable { service ->
                    service.connectors.run {
                        // Forgets stored processors, then clears bad and verified loci, then sets
                        // up one connector per non-outdated record, each step waiting for the one
                        // before. Each record goes to the connector for its locus, and the view
                        // hears onReadyToPair on the main thread only after every setup completes.
                        daoCleaner.forgetProcessors()
                            .andThen(clearBadLoci())
                            .andThen(clearVerifiedLoci())
                            .andThen(when (device) {
                                is DeviceItem.Unilateral -> sequenceOf(device.only)
                                is DeviceItem.Bilateral -> device.pair.asSequence()
                            }.filterNot { it.isOutdated() }
                                .map { spapiClientRecord ->
                                    get(spapiClientRecord.locusValue)
                                        .setup(spapiClientRecord).ignoreElement()
                                }.toList().let { Completable.concat(it) })
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { applyView { onReadyToPair() } }
        }

        /** Continues pairing with the supported processor of a bilateral item. */
        fun processContinueWithSupportedProcessor(bilateralDeviceItem: DeviceItem.Bilateral) {
            // pick the first SPAPI dev from the bilateral pair that is supported
            bilateralDeviceItem.pair.firstOrNull {
                // Picks the first record in the pair that is supported; if neither side is,
                // nothing happens.
                !it.isUnsupported()
            }?.let {
                // The chosen side's locus selects the timestamp and connectible flag copied from
                // the bilateral item.
                val locus = it.locusValue
                val unilateralItem = DeviceItem.Unilateral(
                    only = it,
                    timestamp = bilateralDeviceItem.timestampPair[locus],
                    connectible = bilateralDeviceItem.connectiblePair[locus]
                )
                unilateralItem.rssi = bilateralDeviceItem.rssi
                // Passes through selectDevice, so the new item is still checked for being
                // outdated, connectible and supported before setup.
                selectDevice(unilateralItem)
            }
        }

        fun processDeviceNotDetected() {
            // Calls the view directly on the handler's looper thread, and posts to that handler
            // from any other thread.
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onDeviceNotDetected() }
            } else {
                handler.post {
                    ifViewAttached { it.onDeviceNotDetected() }
                }
            }
        }
    }
}
