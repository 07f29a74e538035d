/*
 * Mosby view action that pushes one locus's SoundCheck.State to the view's onStateChanged when it
 * runs.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class UpdateStateAction<V : MvpView>(private val locus: Locus, private val state: SoundCheck.State) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as SoundCheck.View).onStateChanged(locus, state)
    }
}
