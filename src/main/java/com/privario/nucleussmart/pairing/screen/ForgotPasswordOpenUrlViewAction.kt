/*
 * View action carrying a URL whose run casts the view to AtlasLogin.View, failing with
 * ClassCastException otherwise, and then calls onOpenUrl with the URL.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ForgotPasswordOpenUrlViewAction<V : MvpView>(
    private val url: String
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AtlasLogin.View).onOpenUrl(url)
    }
}
