/*
 * Casts the Mosby view to AtlasLogin.View and hides login progress by passing false to
 * onShowLoginProgress.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class HideLoginProgressAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AtlasLogin.View).onShowLoginProgress(false)
    }
}
