/*
 * Mosby view action that casts the view to AtlasLogin.View, throwing ClassCastException for any
 * other view type, and then requests the disable-streaming check.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class AttachViewStreamingCheckViewAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AtlasLogin.View).onCheckDisableStreamingRequired()
    }
}
