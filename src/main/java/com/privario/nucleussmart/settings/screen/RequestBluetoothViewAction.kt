package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * ViewAction, asking the view to request Bluetooth.
 */
internal class RequestBluetoothViewAction:
        MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    /**
     * Carries no state, so every delivery makes the same onRequestBluetooth call on whichever view
     * receives it.
     */
    override fun run(view: SettingsProcessorSettings.View) =
            view.onRequestBluetooth()
}
