/*
 * On run, checks by cast that the view is an AtlasLogin.View, throwing ClassCastException if not,
 * and then calls processLoginSuccessful on the stored presenter.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ProcessLoginSuccessfulAction<V : MvpView>(
    private val presenter: AtlasLogin.Presenter
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view as AtlasLogin.View
        presenter.processLoginSuccessful()
    }
}
