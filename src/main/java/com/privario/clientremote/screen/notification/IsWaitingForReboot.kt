/*
 * Predicate true only for WfuTransferManager's WaitingForReboot state, not WfuBundleFsm's State.
 */
package com.privario.clientremote.screen.notification

import com.privario.wfu.WfuTransferManager.State

internal object IsWaitingForReboot : Function1<State, Boolean> {

    override fun invoke(state: State): Boolean = state is State.WaitingForReboot

}
