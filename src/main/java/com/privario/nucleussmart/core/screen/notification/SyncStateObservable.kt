/*
 * Function object that gives a connector's sync state stream, so it can be passed wherever a
 * connector-to-stream mapping is expected.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.SyncState

import io.reactivex.Observable

internal object SyncStateObservable : (SpapiConnector) -> Observable<SyncState> {
    override fun invoke(connector: SpapiConnector): Observable<SyncState> = connector.syncState
}
