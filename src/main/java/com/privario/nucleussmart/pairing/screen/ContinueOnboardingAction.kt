/*
 * Mosby view action that casts the given view to AtlasLogin.View and asks it to continue
 * onboarding; any other view type fails the cast.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ContinueOnboardingAction<V : MvpView> :
    MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as AtlasLogin.View).onContinueOnboarding()
    }
}
