/*
 * Runnable that passes a ProcessCheckStateAction2Inner built from the held state to
 * ifViewAttached; that action needs the state to be a MinorAccount.
 */
package com.privario.remotecheck.home.screen

import com.privario.remotecheck.home.model.RemoteCheckState
import com.privario.sabretooth.screen.Screen

internal class ProcessCheckStateRunnable2(

        private val presenter: Screen.Presenter<RemoteCheckHome.View>,

        private val state: RemoteCheckState

) : Runnable {

    override fun run() {
        presenter.ifViewAttached(ProcessCheckStateAction2Inner<RemoteCheckHome.View>(state))
    }

}
