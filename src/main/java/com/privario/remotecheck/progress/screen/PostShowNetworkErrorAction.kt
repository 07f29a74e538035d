/*
 * Mosby view action that calls showError with RemoteCheckProgress.Error.NetworkError on the view
 * it is given.
 */
package com.privario.remotecheck.progress.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class PostShowNetworkErrorAction<V : RemoteCheckProgress.View> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view.showError(RemoteCheckProgress.Error.NetworkError)
    }

}
