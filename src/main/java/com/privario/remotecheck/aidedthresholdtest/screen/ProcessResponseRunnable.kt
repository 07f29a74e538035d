/*
 * Wraps a presenter so that each run passes a new ProcessResponseAttachedAction to its
 * ifViewAttached.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.privario.sabretooth.screen.Screen

class ProcessResponseRunnable<V : Screen.View>(
    private val presenter: Screen.Presenter<V>
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(ProcessResponseAttachedAction())
    }
}
