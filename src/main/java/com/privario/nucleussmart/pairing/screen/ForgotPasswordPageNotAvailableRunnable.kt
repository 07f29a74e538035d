/*
 * When run, hands a new ForgotPasswordPageNotAvailableViewAction to the screen presenter's
 * ifViewAttached to report the unavailable page.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.screen.Screen

class ForgotPasswordPageNotAvailableRunnable(
    private val screenPresenter: Screen.Presenter<AtlasLogin.View>
) : Runnable {

    override fun run() {
        screenPresenter.ifViewAttached(ForgotPasswordPageNotAvailableViewAction())
    }
}
