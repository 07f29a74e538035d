/*
 * Mosby view action that calls onShowCompleted with true on the view it receives, like
 * PostShowCompletedTrueAction.
 */
package com.privario.remotecheck.progress.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ShowCompletedTrueAction<V : RemoteCheckProgress.View> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view.onShowCompleted(true)
    }

}
