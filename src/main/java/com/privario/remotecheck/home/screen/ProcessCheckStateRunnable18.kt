/*
 * Runnable holding a completion date; each run builds a ProcessCheckStateAction18Inner with that
 * same date, whose run calls onCheckPaidAndSubmitted, and passes it to ifViewAttached.
 */
package com.privario.remotecheck.home.screen

import com.privario.sabretooth.screen.Screen
import java.util.Date

internal class ProcessCheckStateRunnable18(

        private val presenter: Screen.Presenter<RemoteCheckHome.View>,

        private val completedDate: Date

) : Runnable {

    override fun run() {
        presenter.ifViewAttached(
                ProcessCheckStateAction18Inner<RemoteCheckHome.View>(
                        completedDate
                )
        )
    }

}
