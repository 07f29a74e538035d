/*
 * Holds the screen presenter and the login presenter, and each run passes a new
 * ProcessLoginSuccessfulViewAction to ifViewAttached.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.screen.Screen

class ProcessLoginSuccessfulRunnable(
    private val screenPresenter: Screen.Presenter<AtlasLogin.View>,
    private val presenter: AtlasLogin.Presenter
) : Runnable {

    override fun run() {
        screenPresenter.ifViewAttached(ProcessLoginSuccessfulViewAction(presenter))
    }
}
