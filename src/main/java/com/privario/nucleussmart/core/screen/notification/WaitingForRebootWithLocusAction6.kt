/*
 * Stores a NotificationResult and, when run, hands its locus to
 * FirmwareUpdate.View.onWaitingForReboot; a result that is not ToLocus throws ClassCastException
 * at run time.
 */
package com.privario.nucleussmart.core.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class WaitingForRebootWithLocusAction6<V : MvpView> internal constructor(
        private val result: FirmwareUpdate.NotificationResult
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        with(view as FirmwareUpdate.View) {
                onWaitingForReboot((result as FirmwareUpdate.NotificationResult.ToLocus).locus)
        }
    }
}
