/*
 * Carries an audio level percentage and the locus it belongs to, and hands both to the status view
 * when run.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Changes audio level in the view
 */
class ChangeAudioLevelAction<V : MvpView>(private val percentage: Float,
                                          private val locus: Locus) : MvpBasePresenter.ViewAction<V> {

    /**
     * Throws ClassCastException if the view is not a DetailedProcessorStatus.View.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run(view: V) {
        (view as DetailedProcessorStatus.View).changeAudioLevel(percentage, locus)
    }
}
