/*
 * Each run wraps the stored code in a new LoadLoginViewAction and passes it to the screen
 * presenter's ifViewAttached.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.screen.Screen

class LoadLoginRunnable(
    private val screenPresenter: Screen.Presenter<AtlasLogin.View>,
    private val code: String
) : Runnable {

    override fun run() {
        screenPresenter.ifViewAttached(LoadLoginViewAction(code))
    }
}
