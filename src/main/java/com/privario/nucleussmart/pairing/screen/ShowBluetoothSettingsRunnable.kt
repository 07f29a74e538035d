/*
 * When run, passes a new ShowBluetoothSettingsViewAction to the screen presenter's ifViewAttached
 * so that the attached view shows the Bluetooth settings.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.screen.Screen

class ShowBluetoothSettingsRunnable(
    private val screenPresenter: Screen.Presenter<AtlasLogin.View>
) : Runnable {

    override fun run() {
        screenPresenter.ifViewAttached(ShowBluetoothSettingsViewAction())
    }
}
