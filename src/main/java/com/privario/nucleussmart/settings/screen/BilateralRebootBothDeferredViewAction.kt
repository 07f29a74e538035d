/*
 * A view action that casts the given view to SettingsFirmwareUpdate.View and calls
 * onWaitingForRebootBoth; any other view type throws ClassCastException.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class BilateralRebootBothDeferredViewAction<V: MvpView>: MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as SettingsFirmwareUpdate.View)
                .onWaitingForRebootBoth()
    }
}
