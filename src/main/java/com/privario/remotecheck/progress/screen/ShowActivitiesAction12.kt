/*
 * A Mosby view action that, when run, passes the presenter's supported activities to the view,
 * then its skipped activities.
 */
package com.privario.remotecheck.progress.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ShowActivitiesAction12<V>(
    private val presenter: RemoteCheckProgress.Presenter
) : MvpBasePresenter.ViewAction<V> where V: RemoteCheckProgress.View {

    override fun run(view: V) {
        // Both lists are read from the presenter at run time, so the view gets their current
        // values.
        view.onShowActivities(presenter.supportedActivities)
        view.onShowSkippedActivities(presenter.skippedActivities)
    }
}
