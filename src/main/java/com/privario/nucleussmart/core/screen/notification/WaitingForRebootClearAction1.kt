/*
 * Casts the view to FirmwareUpdate.View and calls onClearWaitingForReboot on it; any view not of
 * that type throws ClassCastException when run.
 */
package com.privario.nucleussmart.core.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class WaitingForRebootClearAction1<V : MvpView> internal constructor(
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        with(view as FirmwareUpdate.View) {
                onClearWaitingForReboot()
        }
    }
}
