/*
 * View action carrying a code, where the standalone cast smart-casts the view to AtlasLogin.View
 * so that onLoadLogin(code) can be called.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class LoadLoginViewAction<V : MvpView>(
    private val code: String
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view as AtlasLogin.View
        view.onLoadLogin(code)
    }
}
