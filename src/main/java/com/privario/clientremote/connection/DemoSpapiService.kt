/*
 * Demo backend that reuses BaseDemoSpapiService's connectors, supplies a DemoFirmwareUpdateManager
 * and makes dataLogging do nothing. At construction it reads the first pairing state of each
 * connector. When a connector is paired, it fetches the device location on an IO thread and stores
 * it as that connector's last known location. Failures in fetching or saving are logged and
 * dropped. DemoSpapiConnector wraps a newly built DemoSpapiService in BaseDemoSpapiConnector.
 */
package com.privario.clientremote.connection

import com.privario.atlas.Atlas
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.connection.getDeviceLocation
import com.privario.sabretooth.connection.BaseDemoSpapiService
import com.privario.sabretooth.data.PairingDao
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SplitStateListener
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.service.base.location.Location
import com.privario.sabretooth.service.base.location.LocationProviderUtils
import com.privario.sabretooth.util.SpapiConnectorAnalyticsLogger
import com.privario.spapi.SpapiManager
import com.privario.wfu.DemoFirmwareUpdateManager
import com.privario.wfu.FirmwareUpdateManager
import com.privario.wfu.connection.WfuSpapiService
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DemoSpapiService(
    private val processorDao: ProcessorDao,
    atlas: Atlas,
    pairingDao: PairingDao,
    spapiManager: SpapiManager,
    atlasConfigurationManager: AtlasConfigurationManager,
    splitStateListener: SplitStateListener,
    spapiConnectorAnalyticsLogger: SpapiConnectorAnalyticsLogger,
    locationProviderUtils: LocationProviderUtils
) : BaseDemoSpapiService(
    processorDao,
    atlas,
    pairingDao,
    spapiManager,
    atlasConfigurationManager,
    spapiConnectorAnalyticsLogger,
    splitStateListener
), WfuSpapiService {
    override fun dataLogging(enable: Boolean) {
        // no-op
    }

    /**
     * Each connector builds its own DemoSpapiService, so every construction repeats the init-time
     * location updates; note the service takes splitStateListener before the analytics logger, the
     * reverse of this constructor's order.
     */
    class DemoSpapiConnector(
        processorDao: ProcessorDao,
        atlas: Atlas,
        pairingDao: PairingDao,
        spapiManager: SpapiManager,
        atlasConfigurationManager: AtlasConfigurationManager,
        spapiConnectorAnalyticsLogger: SpapiConnectorAnalyticsLogger,
        splitStateListener: SplitStateListener,
        locationProviderUtils: LocationProviderUtils
    ) : BaseDemoSpapiConnector<WfuSpapiService>(
        DemoSpapiService(
            processorDao,
            atlas,
            pairingDao,
            spapiManager,
            atlasConfigurationManager,
            splitStateListener,
            spapiConnectorAnalyticsLogger,
            locationProviderUtils
        )
    )

    override val firmwareUpdateManager: FirmwareUpdateManager = DemoFirmwareUpdateManager()

    private val disposables = CompositeDisposable()
    /**
     * This same Maybe is reused by every updateLocation call.
     */
    private val deviceLocation: Maybe<Location> =
        locationProviderUtils.getDeviceLocation().subscribeOn(Schedulers.io())

    /**
     * Kotlin runs initializers in declaration order, so disposables and deviceLocation are already
     * set here; moving this block above them would make them null when used.
     */
    init {
        /**
         * Only the first pairing state from each connector is checked, so a connector paired later
         * gets no location stored by this block.
         */
        connectors.forEach { connector ->
            // If the connector is paired, store the current device location for it.
            disposables += connector.pairingState
                .firstOrError()
                .flatMapCompletable { isPaired ->
                    if (isPaired) {
                        updateLocation(connector.locus)
                    } else {
                        // Unpaired connectors finish at once without asking for a location.
                        Completable.complete()
                    }
                }
                .subscribe()
        }
    }

    /**
     * The first onErrorComplete turns a location failure into an empty Maybe, so
     * flatMapCompletable saves nothing and completes; the second covers failures while saving.
     * Either way the returned Completable completes normally.
     */
    private fun updateLocation(locus: Locus): Completable =
        deviceLocation
            .subscribeOn(Schedulers.io())
            .onErrorComplete { error ->
                SLog.d("Error during requesting location", error)
                // Returning true makes every error count as handled, so the error is swallowed.
                true
            }
            .flatMapCompletable { location ->
                processorDao.setLastKnownLocation(locus, location)
            }
            .onErrorComplete { error ->
                SLog.d("Error during saving location", error)
                // Swallow error
                true
            }
}
