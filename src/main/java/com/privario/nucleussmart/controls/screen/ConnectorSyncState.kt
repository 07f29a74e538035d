/*
 * Adapts an SpapiConnector to a function that returns its current syncStateValue, for callers that
 * expect (SpapiConnector) -> SyncState.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.SyncState

/* package */
internal object ConnectorSyncState : (SpapiConnector) -> SyncState {
    override fun invoke(connector: SpapiConnector): SyncState = connector.syncStateValue
}
