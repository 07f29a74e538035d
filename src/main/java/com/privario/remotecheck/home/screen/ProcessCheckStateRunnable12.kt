/*
 * Wraps the domain presenter and the state in a Runnable; each run builds a new
 * ProcessCheckStateAction12Inner from both and passes it to the screen presenter's ifViewAttached.
 */
package com.privario.remotecheck.home.screen

import com.privario.remotecheck.home.model.RemoteCheckState
import com.privario.sabretooth.screen.Screen

internal class ProcessCheckStateRunnable12(

        private val screenPresenter: Screen.Presenter<RemoteCheckHome.View>,

        private val presenter: RemoteCheckHome.Presenter,

        private val state: RemoteCheckState

) : Runnable {

    override fun run() {
        screenPresenter.ifViewAttached(
                ProcessCheckStateAction12Inner<RemoteCheckHome.View>(
                        presenter,
                        state
                )
        )
    }

}
