/*
 * Predicate that exposes a SyncState's isSynced flag as a function.
 */
package com.privario.clientremote.screen.notification

import com.privario.sabretooth.model.SyncState

internal object IsSynced : Function1<SyncState, Boolean> {

    override fun invoke(state: SyncState): Boolean = state.isSynced

}
