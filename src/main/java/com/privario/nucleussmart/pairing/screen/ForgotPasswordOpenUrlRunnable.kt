/*
 * Captures the screen presenter and a URL, and each run builds a ForgotPasswordOpenUrlViewAction
 * and passes it to ifViewAttached.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.screen.Screen

class ForgotPasswordOpenUrlRunnable(
    private val screenPresenter: Screen.Presenter<AtlasLogin.View>,
    private val url: String
) : Runnable {

    override fun run() {
        screenPresenter.ifViewAttached(ForgotPasswordOpenUrlViewAction(url))
    }
}
