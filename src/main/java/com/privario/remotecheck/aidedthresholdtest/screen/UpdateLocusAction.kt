/*
 * View action that sends the view the stored laterality together with the presenter's current
 * locus.
 */
package com.privario.remotecheck.aidedthresholdtest.screen

import com.privario.sabretooth.model.Laterality
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * An Action to update the displayed locus.
 */
class UpdateLocusAction<V : AidedThresholdTest.View>(private val laterality: Laterality,
                                                     private val presenter: AidedThresholdTest.Presenter) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // currentLocus is read when the action runs, not when it is built, so the view gets the
        // presenter's value at that moment.
        view.onUpdateLocus(laterality, presenter.currentLocus)
    }
}
