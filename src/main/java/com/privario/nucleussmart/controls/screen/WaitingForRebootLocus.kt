/*
 * Predicate that is true only when the transfer state is WaitingForReboot.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.wfu.WfuTransferManager

object WaitingForRebootLocus : (WfuTransferManager.State) -> Boolean {
    override fun invoke(state: WfuTransferManager.State) = state is WfuTransferManager.State.WaitingForReboot
}
