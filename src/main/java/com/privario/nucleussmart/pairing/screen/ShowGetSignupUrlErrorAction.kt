/*
 * Wraps the stored throwable t in AtlasLogin.Error.GetSignupUrlFailed and shows that error on the
 * view after casting it to AtlasLogin.View.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ShowGetSignupUrlErrorAction<V : MvpView>(
    val t: Throwable
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view as AtlasLogin.View
        view.showError(AtlasLogin.Error.GetSignupUrlFailed(t))
    }
}
