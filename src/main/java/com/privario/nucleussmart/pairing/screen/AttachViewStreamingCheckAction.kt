/*
 * Casts the Mosby view to AtlasLogin.View and asks it to check whether disabling streaming is
 * required.
 */
package com.privario.nucleussmart.pairing.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class AttachViewStreamingCheckAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as AtlasLogin.View).onCheckDisableStreamingRequired()
    }
}
