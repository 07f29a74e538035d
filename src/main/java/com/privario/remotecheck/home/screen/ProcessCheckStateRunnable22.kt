/*
 * Runnable holding submission details; each run builds a ProcessCheckStateAction22Inner from
 * daysAgo, momentAgo and completedDate in that order and passes it to ifViewAttached, and that
 * action forwards them to onCheckSubmitted.
 */
package com.privario.remotecheck.home.screen

import com.privario.sabretooth.screen.Screen
import java.util.Date

internal class ProcessCheckStateRunnable22(

        private val presenter: Screen.Presenter<RemoteCheckHome.View>,

        private val daysAgo: Int,

        private val momentAgo: Boolean,

        private val completedDate: Date

) : Runnable {

    override fun run() {
        presenter.ifViewAttached(
                ProcessCheckStateAction22Inner<RemoteCheckHome.View>(
                        daysAgo,
                        momentAgo,
                        completedDate
                )
        )
    }

}
