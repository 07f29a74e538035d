/*
 * Casts the Mosby view to AtlasLogin.View and hides signup progress by passing false to
 * onShowSignupProgress.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class HideSignupProgressAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AtlasLogin.View).onShowSignupProgress(false)
    }
}
