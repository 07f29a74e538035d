/*
 * A Mosby view action that, when run, takes the compatibility URL from the presenter's application
 * configuration and passes it to the view's onSkippedActivitiesLearnMore.
 */
package com.privario.remotecheck.progress.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class SkippedActivitiesLearnMoreAction<V>(
    private val presenter: RemoteCheckProgress.Presenter
) : MvpBasePresenter.ViewAction<V> where V : RemoteCheckProgress.View{

    override fun run(view: V) {
        view.onSkippedActivitiesLearnMore(presenter.applicationConfiguration.urls.compatibility)
    }
}
