/*
 * Runnable that passes a new ResetViewAttachedAction to the held presenter's ifViewAttached each
 * time it runs.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.privario.sabretooth.screen.Screen

class ResetViewRunnable<V : Screen.View>(
    private val presenter: Screen.Presenter<V>
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(ResetViewAttachedAction())
    }
}
