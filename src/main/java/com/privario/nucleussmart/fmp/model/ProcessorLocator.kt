package com.privario.nucleussmart.fmp.model

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.service.base.location.Location
import com.privario.spapi.SpapiClientConnectionState
import io.reactivex.Maybe
import io.reactivex.Observable

/**
 * Locates the processor on the globe.
 *
 */
interface ProcessorLocator {

    /**
     * Gets the last known location of the processor with the given [locus].
     *
     * @param locus processor's locus
     */
    fun getLastKnownLocation(locus: Locus): Maybe<Location>

    /**
     * Returns an observable which can be used to obtain the latest location data of the processor
     * with the given [locus]. [connectionState] is used to switch location updates on and off
     * and to update the last known location. Latest data is only available when the
     * [connectionState] is [CONNECTED].
     *
     * @param locus processor's locus
     * @param connectionState the processor connection state
     */
    fun observeLocation(locus: Locus, connectionState: Observable<SpapiClientConnectionState>): Observable<Location>
}
