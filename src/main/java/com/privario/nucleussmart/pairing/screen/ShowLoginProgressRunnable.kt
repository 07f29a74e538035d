/*
 * Each run builds a ShowLoginProgressAction from the stored flag and presenter and hands it to
 * ifViewAttached, with loggedIn evaluated inside that action.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.screen.Screen

class ShowLoginProgressRunnable(
    private val screenPresenter: Screen.Presenter<AtlasLogin.View>,
    private val isProgressVisible: Boolean,
    private val presenter: AtlasLogin.Presenter
) : Runnable {

    override fun run() {
        screenPresenter.ifViewAttached(ShowLoginProgressAction(isProgressVisible, presenter))
    }
}
