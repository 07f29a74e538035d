/*
 * Runnable that asks the presenter's view to continue onboarding when it runs.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ContinueOnboardingRunnable(private val presenter: Screen.Presenter<AtlasLogin.View>) :
    Runnable {
    override fun run() {
        // The view is looked up when run, not when built, so a run after the view detaches makes
        // no call.
        presenter.ifViewAttached(object : MvpBasePresenter.ViewAction<AtlasLogin.View> {
            override fun run(view: AtlasLogin.View) {
                view.onContinueOnboarding()
            }
        })
    }
}
