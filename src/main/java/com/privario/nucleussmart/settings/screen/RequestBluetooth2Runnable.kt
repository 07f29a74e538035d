package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.screen.Screen

/**
 * Runnable, asking the view to request Bluetooth.
 *
 * @property screenPresenter   a reference to the presenter.
 *
 * @constructor Sole constructor.
 */
internal class RequestBluetooth2Runnable(
        private val screenPresenter: Screen.Presenter<SettingsProcessorSettings.View>) : Runnable {

    /**
     * Lets the Bluetooth request be posted as a Runnable; ifViewAttached decides whether any view
     * receives it.
     */
    override fun run() = screenPresenter.ifViewAttached(
                        RequestBluetooth2ViewAction())
}
