/*
 * View action with the same effect as ContinueNavigateAction: it calls the view's
 * onContinueNavigate callback.
 */
package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class SecondContinueNavigateAction<V: MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as RemoteCheckHome.View).onContinueNavigate()
    }
}
