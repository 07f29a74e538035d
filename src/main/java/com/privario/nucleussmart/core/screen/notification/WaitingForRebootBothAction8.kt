/*
 * Mosby view action that casts the view to FirmwareUpdate.View and calls onWaitingForRebootBoth;
 * any other view type throws ClassCastException on run.
 */
package com.privario.nucleussmart.core.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class WaitingForRebootBothAction8<V : MvpView> internal constructor(
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        with(view as FirmwareUpdate.View) {
                onWaitingForRebootBoth()
        }
    }
}
