/*
 * Wraps a start date as a view action that, when run, passes it to the view's onCheckScheduled.
 */
package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import java.util.Date

class CheckScheduledAction(private val startDate: Date) :
        MvpBasePresenter.ViewAction<RemoteCheckHome.View> {

    override fun run(view: RemoteCheckHome.View) {
        view.onCheckScheduled(startDate)
    }
}
