/*
 * Runnable that builds a fresh Bluetooth-settings action on each run and passes it to
 * ifViewAttached.
 */
package com.privario.nucleussmart.soundcheck.screen

internal class DisableAudioStreamingRunnable constructor(
        private val presenter: SoundCheck.Presenter
) : Runnable {
    override fun run() {
        presenter.ifViewAttached(DisableAudioStreamingDeferredViewAction())
    }
}
