/*
 * Runnable that builds a new show-dialog action on each run and passes it to ifViewAttached.
 */
package com.privario.nucleussmart.soundcheck.screen

internal class ShowDisableStreamingDialogRunnable constructor(
        private val presenter: SoundCheck.Presenter
) : Runnable {
    override fun run() {
        presenter.ifViewAttached(ShowDisableStreamingDialogDeferredViewAction())
    }
}
