/*
 * Runnable that holds the screen presenter, laterality and test presenter so that a locus update
 * can be run later.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.screen.Screen

/**
 * A runnable to update the view for locus.
 */
class UpdateLocusRunnable(private val screenPresenter: Screen.Presenter<AidedThresholdTest.View>,
                          private val laterality: Laterality,
                          private val presenter: AidedThresholdTest.Presenter) : Runnable {

    override fun run() {
        // Each run builds a new action, and the locus is only read from the presenter when that
        // action runs.
        screenPresenter.ifViewAttached(UpdateLocusFromRunnableAction<AidedThresholdTest.View>(laterality, presenter))
    }
}
