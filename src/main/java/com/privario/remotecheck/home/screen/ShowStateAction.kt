/*
 * View action that casts the view to RemoteCheckHome.View and asks it to show its state.
 */
package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class ShowStateAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as RemoteCheckHome.View).onShowState()
    }
}
