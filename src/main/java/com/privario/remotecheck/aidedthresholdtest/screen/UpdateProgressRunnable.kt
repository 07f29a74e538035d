/*
 * Runnable that, on each run, passes an UpdateProgressAttachedAction carrying the stored nullable
 * progress to the presenter's ifViewAttached.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.privario.sabretooth.screen.Screen

class UpdateProgressRunnable<V : Screen.View>(
    private val presenter: Screen.Presenter<V>,
    private val progress: Float?
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(UpdateProgressAttachedAction(progress))
    }
}
