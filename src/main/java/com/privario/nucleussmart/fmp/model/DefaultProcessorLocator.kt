/*
 * Tracks a processor's location per locus by joining a stored last location from the DAO with live
 * device location updates taken while the processor is connected. Live updates are cached in
 * memory per locus, and last-known reads return whichever of the cached and stored values is
 * newer.
 */
package com.privario.nucleussmart.fmp.model

import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.service.base.location.Location
import com.privario.sabretooth.service.base.location.LocationProviderUtils
import com.privario.spapi.SpapiClientConnectionState
import io.reactivex.Maybe
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicReference
import kotlin.comparisons.maxOf

class DefaultProcessorLocator(
        private val locationProviderUtils: LocationProviderUtils,
        private val processorDao: ProcessorDao) : ProcessorLocator {

    /**
     * One in-memory slot per locus, each empty until the first live update for that locus.
     */
    private val lastKnownLocation = BiPair(AtomicReference<Location>(), AtomicReference<Location>())

    /**
     * Empty if neither source has a value, since a null callable result counts as empty. For
     * example, a cached timestamp of 200 and a stored one of 100 yield the cached location.
     */
    override fun getLastKnownLocation(locus: Locus): Maybe<Location> = Maybe
            .merge(
                    Maybe.fromCallable { lastKnownLocation[locus].get() },
                    processorDao.getLastKnownLocation(locus)
            )
            .reduce { a, b -> maxOf(a, b, compareBy(Location::timestamp)) }

    override fun observeLocation(locus: Locus, connectionState: Observable<SpapiClientConnectionState>): Observable<Location> = Observable.concat(
            getLastKnownLocation(locus).toObservable(),
            observeDeviceLocationUpdates(locus, connectionState)
    )

    /**
     * Only changes in connected state reach switchMap, so disconnecting drops the location
     * subscription and reconnecting starts a fresh one.
     */
    private fun observeDeviceLocationUpdates(locus: Locus, connectionState: Observable<SpapiClientConnectionState>): Observable<Location> =
            connectionState
                    .map { connectionState -> connectionState == SpapiClientConnectionState.CONNECTED }
                    .distinctUntilChanged()
                    .switchMap { isConnected -> if (isConnected) locationProviderUtils.observeLocationUpdates() else Observable.empty() }
                    .doOnNext { location -> lastKnownLocation[locus].set(location) }
}
