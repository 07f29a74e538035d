package com.privario.remotecheck.digittriplettest.screen

import com.privario.sabretooth.model.Laterality
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Updates the view with [laterality] and the current locus of [presenter].
 */
class LocusUpdateAction<V : MvpView>(
    private val laterality: Laterality,
    private val presenter: DigitTripletTest.Presenter
) : MvpBasePresenter.ViewAction<V> {

    /**
     * currentLocus is read when the action runs, so it may differ from the locus at construction.
     */
    override fun run(view: V) {
        (view as DigitTripletTest.View).onUpdateLocus(laterality, presenter.currentLocus)
    }
}
