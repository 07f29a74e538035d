package com.privario.nucleussmart.controls.model

import com.privario.sabretooth.connection.SpapiConnector
import io.reactivex.Observable

/**
 * Implementations emit one stream per connector.
 */
interface BatteryStatusReader {

    /**
     * Observes battery status for a given connector
     */
    fun read(connector: SpapiConnector): Observable<BatteryStatus>
}
