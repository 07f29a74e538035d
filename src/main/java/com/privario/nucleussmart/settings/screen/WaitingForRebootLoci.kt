/*
 * Predicate over transfer-manager states, not bundle states, that matches only WaitingForReboot.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.wfu.WfuTransferManager

object WaitingForRebootLoci : (WfuTransferManager.State) -> Boolean {
    override fun invoke(state: WfuTransferManager.State): Boolean = state is WfuTransferManager.State.WaitingForReboot
}
