/*
 * Mosby view action that calls showError with RemoteCheckProgress.Error.UnexpectedError on the
 * view, like PostShowUnexpectedErrorAction.
 */
package com.privario.remotecheck.progress.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ShowUnexpectedErrorAction<V : RemoteCheckProgress.View> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        view.showError(RemoteCheckProgress.Error.UnexpectedError)
    }

}
