/*
 * Mosby view action that calls onShowCompleted with true on the view it is given.
 */
package com.privario.remotecheck.progress.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class PostShowCompletedTrueAction<V : RemoteCheckProgress.View> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view.onShowCompleted(true)
    }

}
