/*
 * View action that reports a locus change to the view, using the locus captured when the action
 * was built.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class SetCurrentLocusViewAction<V : SoundCheck.View>(
        private val locus: Locus
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        view.onLocusChanged(locus)
    }
}
