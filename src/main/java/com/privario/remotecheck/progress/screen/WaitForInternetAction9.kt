/*
 * A Mosby view action that, when run, reads the id of the presenter's check request at that moment
 * and passes it to onWaitForInternet.
 */
package com.privario.remotecheck.progress.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class WaitForInternetAction9<V>(
    private val presenter: RemoteCheckProgress.Presenter
) : MvpBasePresenter.ViewAction<V> where V: RemoteCheckProgress.View {

    override fun run(view: V) {
        view.onWaitForInternet(presenter.checkRequest.id)
    }
}
