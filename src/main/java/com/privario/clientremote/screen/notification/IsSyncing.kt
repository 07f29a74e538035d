/*
 * Predicate that exposes a SyncState's isSyncing flag as a function.
 */
package com.privario.clientremote.screen.notification

import com.privario.sabretooth.model.SyncState

internal object IsSyncing : Function1<SyncState, Boolean> {

    override fun invoke(state: SyncState): Boolean = state.isSyncing

}
