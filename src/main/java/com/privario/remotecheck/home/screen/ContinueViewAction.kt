/*
 * Stateless view action that calls onContinueNavigate on the view it is run against.
 */
package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ContinueViewAction : MvpBasePresenter.ViewAction<RemoteCheckHome.View> {
    override fun run(view: RemoteCheckHome.View) {
        view.onContinueNavigate()
    }
}
