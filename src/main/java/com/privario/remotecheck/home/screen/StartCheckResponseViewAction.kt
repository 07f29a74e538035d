/*
 * View action that reacts to a start-check response by calling onGetStartedNavigate on the view.
 */
package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

class StartCheckResponseViewAction : ViewAction<RemoteCheckHome.View> {

    override fun run(view: RemoteCheckHome.View) {
        view.onGetStartedNavigate()
    }
}
