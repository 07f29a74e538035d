/*
 * Shows login progress when either the requested flag or presenter.loggedIn is true, so
 * isProgressVisible false with loggedIn true still shows it, and loggedIn is read at run time
 * rather than at construction.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ShowLoginProgressAction<V : MvpView>(
    private val isProgressVisible: Boolean,
    private val presenter: AtlasLogin.Presenter
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AtlasLogin.View).onShowLoginProgress(isProgressVisible || presenter.loggedIn)
    }
}
