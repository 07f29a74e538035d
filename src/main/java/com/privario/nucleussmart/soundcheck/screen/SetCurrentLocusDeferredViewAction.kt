/*
 * View action that holds the locus given at construction and passes it to the view's
 * onLocusChanged when run.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class SetCurrentLocusDeferredViewAction<V : SoundCheck.View>(
        private val locus: Locus
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        view.onLocusChanged(locus)
    }
}
