package com.privario.remotecheck.aidedthresholdtest.screen

import com.privario.sabretooth.model.Laterality
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * An Action to update locus on the [AidedThresholdTest.View] from a runnable.
 */
class UpdateLocusFromRunnableAction<V : AidedThresholdTest.View>(private val laterality: Laterality,
                                                                 private val presenter: AidedThresholdTest.Presenter) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // Same late read of currentLocus as UpdateLocusAction, so a delayed run shows the locus
        // current at that moment.
        view.onUpdateLocus(laterality, presenter.currentLocus)
    }
}
