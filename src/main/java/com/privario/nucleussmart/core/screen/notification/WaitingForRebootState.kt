/*
 * True only for a transfer manager state of the WaitingForReboot kind.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.wfu.WfuTransferManager

object WaitingForRebootState : (WfuTransferManager.State) -> Boolean {
    override fun invoke(state: WfuTransferManager.State): Boolean = state is WfuTransferManager.State.WaitingForReboot
}
