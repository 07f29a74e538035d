/*
 * Carries a code string, and when run, the smart cast that follows the standalone as-check lets it
 * call onLoadLogin(code) on AtlasLogin.View.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class LoadLoginAction<V : MvpView>(
    private val code: String
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view as AtlasLogin.View
        view.onLoadLogin(code)
    }
}
