/*
 * View action, created by WaitingForInternetRunnable, that tells the view through
 * onWaitingForInternet that connectivity is awaited.
 */
package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

class WaitingForInternetFromRunnableViewAction : ViewAction<RemoteCheckHome.View> {
    override fun run(view: RemoteCheckHome.View) {
        view.onWaitingForInternet()
    }
}
