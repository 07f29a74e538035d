/*
 * Presenter for the screen shown when no processors were found. Each call just forwards to the
 * attached view through applyView, either to retry detection or to open the pairing guide with the
 * URL taken from the application configuration.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.screen.Screen
import javax.inject.Inject

object PairingNotDetected {

    // Errors
    sealed class Error : Screen.Error()

    // View
    interface View : Screen.View<Error> {
        fun onTryAgain()
        fun onShowPairingGuide(url: String)
    }

    // Presenter
    class Presenter @Inject constructor(
        private val appConfiguration: ApplicationConfiguration
    ) : Screen.Presenter<View>() {

        fun processPairingGuide() =
            applyView { onShowPairingGuide(appConfiguration.urls.pairingGuide) }

        fun tryToDetect() =
            applyView { onTryAgain() }

    }
}
