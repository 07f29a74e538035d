/*
 * A Runnable that, each time it runs, builds a new SkippedActivitiesLearnMoreAction around the
 * given presenter and passes it to the screen's ifViewAttached.
 */
package com.privario.remotecheck.progress.screen

import com.privario.sabretooth.screen.Screen

class SkippedActivitiesLearnMoreRunnable(
    private val screen: Screen.Presenter<RemoteCheckProgress.View>,
    private val presenter: RemoteCheckProgress.Presenter
) : Runnable {

    override fun run() {
        screen.ifViewAttached(SkippedActivitiesLearnMoreAction(presenter))
    }
}
