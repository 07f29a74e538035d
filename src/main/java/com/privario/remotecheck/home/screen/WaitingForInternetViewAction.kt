/*
 * Stateless view action that calls onWaitingForInternet on the view it is run against.
 */
package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

class WaitingForInternetViewAction : ViewAction<RemoteCheckHome.View> {
    override fun run(view: RemoteCheckHome.View) {
        view.onWaitingForInternet()
    }
}
