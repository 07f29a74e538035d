/*
 * Declares the pairing screen's contract: a view with Bluetooth-required behaviour and a presenter
 * built by injection from an SpapiManager.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.connection.BluetoothRequired
import com.privario.sabretooth.screen.Screen
import com.privario.spapi.SpapiManager
import javax.inject.Inject

object Pairing {
    interface View : BluetoothRequired.View {
        override fun showError(e: Screen.Error) {
            super.showError(e)
        }
    }

    /**
     * Adds no members; the constructor only forwards the injected SpapiManager to
     * BluetoothRequired.Presenter.
     */
    class Presenter @Inject constructor(
        spapiManager: SpapiManager
    ) : BluetoothRequired.Presenter<View>(spapiManager)
}
