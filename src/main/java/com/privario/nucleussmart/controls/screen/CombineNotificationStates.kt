/*
 * Bundles five left/right pairs into one WfuNotificationModal.CombinedDataNotificationState, as an
 * RxJava Function5 so it can serve as a five-source combiner.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.SyncState
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuTransferManager
import io.reactivex.functions.Function5

/** @suppress */
internal object CombineNotificationStates :
        Function5<BiPair<Boolean>,
                BiPair<Boolean>,
                BiPair<SyncState>,
                BiPair<WfuBundleFsm.State>,
                BiPair<WfuTransferManager.State>,
                WfuNotificationModal.CombinedDataNotificationState> {
    /**
     * Arguments pass positionally, so their order fixes the component order that
     * WaitingForRebootActions destructures as (_, waitDismissed, syncState, _, transferState);
     * reordering either side silently mismatches fields.
     */
    override fun apply(
            firmwareUpdatedDismissed: BiPair<Boolean>,
            waitingForRebootDismissed: BiPair<Boolean>,
            syncState: BiPair<SyncState>,
            bundleState: BiPair<WfuBundleFsm.State>,
            transferState: BiPair<WfuTransferManager.State>) =
            WfuNotificationModal.CombinedDataNotificationState(firmwareUpdatedDismissed,
                    waitingForRebootDismissed,
                    syncState,
                    bundleState,
                    transferState)
}
