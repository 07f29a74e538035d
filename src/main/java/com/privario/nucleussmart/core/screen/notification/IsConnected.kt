/*
 * Treats a sync state as connected exactly when it reports being synced.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.model.SyncState

internal object IsConnected : (SyncState) -> Boolean {
    override fun invoke(state: SyncState): Boolean = state.isSynced
}
