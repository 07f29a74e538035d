/*
 * Casts the given view to SettingsFirmwareUpdate.View and calls onWaitingForRebootBoth, the same
 * body as BilateralRebootBothDeferredViewAction.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class BilateralRebootBothViewAction<V: MvpView>: MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as SettingsFirmwareUpdate.View)
                .onWaitingForRebootBoth()
    }
}
