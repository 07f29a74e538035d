/*
 * View action holding the login presenter, where the cast throws ClassCastException for a view of
 * another type, so processLoginSuccessful is reached only with an AtlasLogin.View.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ProcessLoginSuccessfulViewAction<V : MvpView>(
    private val presenter: AtlasLogin.Presenter
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view as AtlasLogin.View
        presenter.processLoginSuccessful()
    }
}
