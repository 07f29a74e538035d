/*
 * Mosby view action that casts the view to AtlasLogin.View and shows a PageNotAvailable error,
 * creating a new error instance on every run.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ForgotPasswordPageNotAvailableViewAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AtlasLogin.View).showError(AtlasLogin.Error.PageNotAvailable())
    }
}
