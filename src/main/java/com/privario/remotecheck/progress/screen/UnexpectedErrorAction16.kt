/*
 * A Mosby view action with no state. When run, it passes RemoteCheckProgress.Error.UnexpectedError
 * to the view's showError.
 */
package com.privario.remotecheck.progress.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class UnexpectedErrorAction16<V> : MvpBasePresenter.ViewAction<V> where V: RemoteCheckProgress.View {

    override fun run(view: V) {
        view.showError(RemoteCheckProgress.Error.UnexpectedError)
    }
}
