/*
 * Runnable that, on each run, passes a new ProcessCheckStateAction6Inner, whose run calls
 * onCheckNotScheduled, to ifViewAttached.
 */
package com.privario.remotecheck.home.screen

import com.privario.sabretooth.screen.Screen

internal class ProcessCheckStateRunnable6(

        private val presenter: Screen.Presenter<RemoteCheckHome.View>

) : Runnable {

    override fun run() {
        presenter.ifViewAttached(ProcessCheckStateAction6Inner<RemoteCheckHome.View>())
    }

}
