/*
 * Holds a NotificationResult and, when run, passes its locus to
 * FirmwareUpdate.View.onWaitingForReboot; result must be NotificationResult.ToLocus, or the cast
 * throws ClassCastException.
 */
package com.privario.nucleussmart.core.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class WaitingForRebootWithLocusAction5<V : MvpView> internal constructor(
        private val result: FirmwareUpdate.NotificationResult
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        with(view as FirmwareUpdate.View) {
                onWaitingForReboot((result as FirmwareUpdate.NotificationResult.ToLocus).locus)
        }
    }
}
