/*
 * True only for a firmware bundle state of the ReadyToUpdate kind.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.wfu.WfuBundleFsm

object ReadyToUpdateState : (WfuBundleFsm.State) -> Boolean {
    override fun invoke(state: WfuBundleFsm.State): Boolean = state is WfuBundleFsm.State.ReadyToUpdate
}
