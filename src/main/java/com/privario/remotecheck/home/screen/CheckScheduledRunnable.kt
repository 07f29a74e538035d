/*
 * Runnable that defers a scheduled-check update: when executed, it hands a
 * CheckScheduledViewAction carrying the start date to the presenter's ifViewAttached.
 */
package com.privario.remotecheck.home.screen

import com.privario.sabretooth.screen.Screen
import java.util.Date

class CheckScheduledRunnable(
    private val presenter: Screen.Presenter<RemoteCheckHome.View>,
    private val startDate: Date
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(CheckScheduledViewAction(startDate))
    }
}
