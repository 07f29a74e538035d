/*
 * View action that hands its stored start date to onCheckScheduled on the view it is run against.
 */
package com.privario.remotecheck.home.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import java.util.Date

class CheckScheduledViewAction(
    private val startDate: Date
) : ViewAction<RemoteCheckHome.View> {

    override fun run(view: RemoteCheckHome.View) {
        view.onCheckScheduled(startDate)
    }
}
