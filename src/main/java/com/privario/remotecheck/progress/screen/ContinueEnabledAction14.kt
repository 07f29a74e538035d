/*
 * A Mosby view action with no state. When run, it always calls onSetContinueEnabled on the view
 * with true.
 */
package com.privario.remotecheck.progress.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ContinueEnabledAction14<V> : MvpBasePresenter.ViewAction<V> where V: RemoteCheckProgress.View {

    override fun run(view: V) {
        view.onSetContinueEnabled(true)
    }
}
