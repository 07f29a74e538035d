/*
 * True while a sync state reports that syncing is still in progress.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.sabretooth.model.SyncState

internal object ShouldWaitSyncing : (SyncState) -> Boolean {
    override fun invoke(state: SyncState): Boolean = state.isSyncing
}
