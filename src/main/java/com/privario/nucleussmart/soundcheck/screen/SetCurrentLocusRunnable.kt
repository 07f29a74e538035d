/*
 * Runnable that keeps a locus and, when run, wraps it in a deferred locus action for the
 * presenter's ifViewAttached.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.Locus

internal class SetCurrentLocusRunnable constructor(
        private val presenter: SoundCheck.Presenter,
        private val locus: Locus
) : Runnable {
    override fun run() {
        presenter.ifViewAttached(SetCurrentLocusDeferredViewAction(locus))
    }
}
