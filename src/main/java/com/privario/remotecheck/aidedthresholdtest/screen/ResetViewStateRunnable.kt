/*
 * Runnable holding a presenter and a flag; each run passes a new ResetViewStateAttachedAction
 * carrying that flag to ifViewAttached.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.privario.sabretooth.screen.Screen

class ResetViewStateRunnable<V : Screen.View>(
    private val presenter: Screen.Presenter<V>,
    private val isPositiveDisabled: Boolean
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(ResetViewStateAttachedAction(isPositiveDisabled))
    }
}
