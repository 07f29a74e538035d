/*
 * Runnable that, when run, passes a new ProcessUnexpectedErrorAttachedAction to the held
 * presenter's ifViewAttached.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.privario.sabretooth.screen.Screen

class ProcessUnexpectedErrorRunnable<V : Screen.View>(
    private val presenter: Screen.Presenter<V>
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(ProcessUnexpectedErrorAttachedAction())
    }
}
