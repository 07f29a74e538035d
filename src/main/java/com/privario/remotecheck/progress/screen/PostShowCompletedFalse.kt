/*
 * Runnable that, when run, hands a new PostShowCompletedFalseAction to the presenter's
 * ifViewAttached, reporting completion as false.
 */
package com.privario.remotecheck.progress.screen

import com.privario.sabretooth.screen.Screen

class PostShowCompletedFalse(
    private val presenter: Screen.Presenter<RemoteCheckProgress.View>
) : Runnable {

    override fun run() {
        presenter.ifViewAttached(PostShowCompletedFalseAction<RemoteCheckProgress.View>())
    }

}
