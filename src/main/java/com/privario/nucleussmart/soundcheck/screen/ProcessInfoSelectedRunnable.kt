/*
 * Runnable that, each time it runs, passes a new show-info action to ifViewAttached.
 */
package com.privario.nucleussmart.soundcheck.screen

internal class ProcessInfoSelectedRunnable constructor(
        private val presenter: SoundCheck.Presenter
) : Runnable {
    override fun run() {
        presenter.ifViewAttached(ProcessInfoSelectedDeferredViewAction())
    }
}
