/*
 * Mosby view action that calls onShowCompleted with false on the view it receives, like
 * PostShowCompletedFalseAction.
 */
package com.privario.remotecheck.progress.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ShowCompletedFalseAction<V : RemoteCheckProgress.View> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view.onShowCompleted(false)
    }

}
