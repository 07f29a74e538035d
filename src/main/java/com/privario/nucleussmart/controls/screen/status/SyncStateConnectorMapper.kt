package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.connection.SpapiConnector
import io.reactivex.Observable

/**
 * This mapper is responsible for mapping a [SpapiConnector] to an [Observable] of
 * the same connector, which emits whenever the [SpapiConnector.syncState] emits.
 */
internal object SyncStateConnectorMapper : (SpapiConnector) -> Observable<SpapiConnector> {

    /**
     * Emits once per sync state emission; the value is dropped and the connector is passed on, so
     * repeated equal states still cause emissions.
     */
    override fun invoke(connector: SpapiConnector): Observable<SpapiConnector> =
            connector.syncState.map { connector }

}
