package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Notifies the view that both processors are disconnected.
 */
class ProcessBilateral1ViewAction<V: SettingsFirmwareUpdate.View> (private val isBleOn: Boolean)
    : MvpBasePresenter.ViewAction<V> {

    /**
     * Passes the Bluetooth state captured at construction, not its value when the action runs.
     */
    override fun run(view: V) {
        view.onProcessorsDisconnectedBoth(isBleOn)
    }
}
