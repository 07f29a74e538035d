/*
 * Holds a URL and, when Mosby runs it, casts the view to AtlasLogin.View and asks it to open that
 * URL.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ForgotPasswordOpenUrlAction<V : MvpView>(
    private val url: String
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AtlasLogin.View).onOpenUrl(url)
    }
}
