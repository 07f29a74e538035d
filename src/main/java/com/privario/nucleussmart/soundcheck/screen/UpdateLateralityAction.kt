/*
 * Mosby view action that passes a new laterality and a defaultLocus, both unchanged, to the
 * SoundCheck view's onLateralityChanged.
 */
package com.privario.nucleussmart.soundcheck.screen

import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class UpdateLateralityAction<V : MvpView>(private val laterality: Laterality, private val defaultLocus: Locus): MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as SoundCheck.View).onLateralityChanged(laterality, defaultLocus)
    }
}
