package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.ProcessorCapabilities
import com.privario.sabretooth.model.SyncState
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * Maps the [SpapiConnector] to an [Observable] which emits the same connector whenever
 * its sync state or its processor capabilities emit.
 */
internal object ConnectorCapabilitiesMapper : (SpapiConnector) -> Observable<SpapiConnector> {

    /**
     * combineLatest emits nothing until both sync state and capabilities have emitted at least
     * once, then emits the connector again on each later emission from either source.
     */
    override fun invoke(connector: SpapiConnector): Observable<SpapiConnector> =
            Observable.combineLatest(connector.syncState,
                                     connector.processorCapabilities,
                                     BiFunction<SyncState, ProcessorCapabilities, SpapiConnector> { _, _ -> connector })

}
