/*
 * Casts the Mosby view to AtlasLogin.View and shows signup progress by passing true to
 * onShowSignupProgress.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ShowSignupProgressAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AtlasLogin.View).onShowSignupProgress(true)
    }
}
