/*
 * Stateless function object that maps a SpapiConnector to its syncState stream, so it can be
 * passed wherever a (SpapiConnector) -> Observable<SyncState> is expected.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.SyncState
import io.reactivex.Observable

internal object StartInternalSyncStateObservable : (SpapiConnector) -> Observable<SyncState> {
    override fun invoke(connector: SpapiConnector): Observable<SyncState> = connector.syncState
}
