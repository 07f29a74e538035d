/*
 * A Mosby view action with no state. When run, it calls the progress view's
 * onAcknowledgeAllActivitiesCompleted callback.
 */
package com.privario.remotecheck.progress.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class AcknowledgeCompletedAction2<V> : MvpBasePresenter.ViewAction<V> where V: RemoteCheckProgress.View {

    override fun run(view: V) {
        view.onAcknowledgeAllActivitiesCompleted()
    }
}
