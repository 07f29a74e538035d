/*
 * Predicate true only for the transfer manager's WaitingForReboot state.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.wfu.WfuTransferManager

val WaitingForRebootFilter = { it: WfuTransferManager.State ->
    it is WfuTransferManager.State.WaitingForReboot
}
