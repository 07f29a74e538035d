/*
 * A view action that calls onProcessorDisconnected with the stored isBleOn, then hides consent,
 * preparing, the given locus's progress and the preparation summary.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class UnilateralDisconnectedDeferredViewAction<V: MvpView>(
        private val isBleOn: Boolean,
        private val locus: Locus

): MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        with(view as SettingsFirmwareUpdate.View) {
            // isBleOn is passed through unchanged from the constructor; this class makes no
            // decision on it.
            onProcessorDisconnected(isBleOn)
            onGiveConsentVisibilityChanged(false)
            onPreparingUpdateVisibilityChanged(false)
            onChangeProgressVisibility(locus, false)
            onHidePreparationSummary()
        }
    }

}
