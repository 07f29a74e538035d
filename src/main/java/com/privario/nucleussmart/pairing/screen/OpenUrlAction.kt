/*
 * Carries a URL, and its run casts the view to AtlasLogin.View, which smart-casts it, and then
 * asks the view to open the URL.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class OpenUrlAction<V : MvpView>(
    private val url: String
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view as AtlasLogin.View
        view.onOpenUrl(url)
    }
}
