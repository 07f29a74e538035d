/*
 * View action that casts the view to RemoteCheckHome.View and calls onContinueNavigate, the same
 * callback SecondContinueNavigateAction uses.
 */
package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class ContinueNavigateAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as RemoteCheckHome.View).onContinueNavigate()
    }
}
