package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * ViewAction, asking the view to request Bluetooth.
 */
internal class RequestBluetooth2ViewAction:
        MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    /**
     * Stateless, so repeated deliveries each ask the attached view to request Bluetooth again.
     */
    override fun run(view: SettingsProcessorSettings.View) =
            view.onRequestBluetooth()
}
