/*
 * Casts the Mosby view to AtlasLogin.View and shows a newly created
 * AtlasLogin.Error.PageNotAvailable error on it.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ForgotPasswordPageNotAvailableAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AtlasLogin.View).showError(AtlasLogin.Error.PageNotAvailable())
    }
}
