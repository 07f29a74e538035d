/*
 * Runnable that, on each run, passes a new dismiss-dialog action to the presenter's
 * ifViewAttached.
 */
package com.privario.nucleussmart.soundcheck.screen

internal class HideDisableStreamingDialogRunnable constructor(
        private val presenter: SoundCheck.Presenter
) : Runnable {
    override fun run() {
        presenter.ifViewAttached(HideDisableStreamingDialogDeferredViewAction())
    }
}
