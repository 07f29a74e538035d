/*
 * Runnable that opens the About Account URL in the view attached to the screen presenter, doing
 * nothing when no view is attached.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class OpenAboutAccountRunnable(
    private val screenPresenter: Screen.Presenter<AtlasLogin.View>,
    private val presenter: AtlasLogin.Presenter
) : Runnable {
    override fun run() {
        screenPresenter.ifViewAttached(object : MvpBasePresenter.ViewAction<AtlasLogin.View> {
            override fun run(view: AtlasLogin.View) {
                // The URL comes from the second presenter's appConfiguration and is read only at
                // run time.
                view.onOpenUrl(presenter.appConfiguration.urls.atlasAboutAccount)
            }
        })
    }
}
