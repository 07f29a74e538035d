/*
 * Signals baseline completion to the home view; a view that is not a RemoteCheckHome.View makes
 * the cast in run throw.
 */
package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class ProcessCheckStateAction16Inner<V: MvpView>: MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as RemoteCheckHome.View).onBaselineCompleted()
    }
}
