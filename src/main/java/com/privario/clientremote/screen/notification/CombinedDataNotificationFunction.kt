/*
 * Merges five per-side inputs (consent dismissed, reboot dismissed, sync state, bundle state and
 * transfer state) into one CombinedDataNotificationState, as a combiner for RxJava operators that
 * take a Function5.
 */
package com.privario.clientremote.screen.notification

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.SyncState
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuTransferManager

import io.reactivex.functions.Function5

/**
 * Function used to combine WFU data streams into a single state object
 */
internal object CombinedDataNotificationFunction : Function5<BiPair<Boolean>, BiPair<Boolean>,
        BiPair<SyncState>, BiPair<WfuBundleFsm.State>, BiPair<WfuTransferManager.State>, FirmwareUpdate.CombinedDataNotificationState> {

    /**
     * Each BiPair holds a value per locus, read with get(locus) in GiveConsentServiceMapper.
     */
    override fun apply(
            giveConsentDismissed: BiPair<Boolean>,
            waitingForRebootDismissed: BiPair<Boolean>,
            syncState: BiPair<SyncState>,
            bundleState: BiPair<WfuBundleFsm.State>,
            transferState: BiPair<WfuTransferManager.State>): FirmwareUpdate.CombinedDataNotificationState {

        // The argument order is kept in the result, which GiveConsentStateMapper destructures by
        // position.
        return FirmwareUpdate.CombinedDataNotificationState(
                giveConsentDismissed, waitingForRebootDismissed, syncState, bundleState, transferState)
    }
}
