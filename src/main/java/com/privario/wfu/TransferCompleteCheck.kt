/*
 * Treats a transfer as complete when there is no manager or it has terminated.
 */
package com.privario.wfu

internal object TransferCompleteCheck : (WfuTransferManager?) -> Boolean {

    override fun invoke(wfuTransferManager: WfuTransferManager?): Boolean {

        return wfuTransferManager == null || wfuTransferManager.hasTerminated
    }
}
