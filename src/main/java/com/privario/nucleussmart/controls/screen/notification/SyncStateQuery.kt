/*
 * Stateless singleton function that maps a SpapiConnector to its syncState Observable, passed
 * through the distinctIsSyncedChanged operator.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.rx.distinctIsSyncedChanged
import io.reactivex.Observable

internal object SyncStateQuery : (SpapiConnector) -> Observable<SyncState> {
    override fun invoke(connector: SpapiConnector) = connector.syncState.distinctIsSyncedChanged()
}
