/*
 * Passes isProgressVisible || presenter.loggedIn, read when the action runs, to
 * onShowLoginProgress, so progress hides only when both values are false.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ShowLoginProgressInlinedAction<V : MvpView>(
    private val isProgressVisible: Boolean,
    private val presenter: AtlasLogin.Presenter
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AtlasLogin.View).onShowLoginProgress(isProgressVisible || presenter.loggedIn)
    }
}
