/*
 * Predicate true only when a WfuBundleFsm state is ReadyToUpdate.
 */
package com.privario.clientremote.screen.notification

import com.privario.wfu.WfuBundleFsm.State

internal object IsReadyToUpdate : Function1<State, Boolean> {

    override fun invoke(state: State): Boolean = state is State.ReadyToUpdate

}
