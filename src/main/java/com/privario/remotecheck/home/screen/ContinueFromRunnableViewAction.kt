/*
 * View action, created by ContinueRunnable, that tells the view to navigate onward through
 * onContinueNavigate.
 */
package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

class ContinueFromRunnableViewAction : ViewAction<RemoteCheckHome.View> {
    override fun run(view: RemoteCheckHome.View) {
        view.onContinueNavigate()
    }
}
