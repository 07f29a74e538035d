/*
 * When run, passes a fresh AttachViewStreamingCheckViewAction to the screen presenter's
 * ifViewAttached, which hands the streaming check to the attached view.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.screen.Screen

class AttachViewStreamingCheckRunnable(
    private val screenPresenter: Screen.Presenter<AtlasLogin.View>
) : Runnable {

    override fun run() {
        screenPresenter.ifViewAttached(AttachViewStreamingCheckViewAction())
    }
}
