/*
 * Casts the view to SettingsFirmwareUpdate.View and calls onProcessorDisconnected with isBleOn,
 * then hides consent, preparing, this locus's progress and the preparation summary.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class UnilateralDisconnectedViewAction<V: MvpView>(
        private val isBleOn: Boolean,
        private val locus: Locus

): MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // The same five calls as UnilateralDisconnectedDeferredViewAction, in the same order.
        with(view as SettingsFirmwareUpdate.View) {
            onProcessorDisconnected(isBleOn)
            onGiveConsentVisibilityChanged(false)
            onPreparingUpdateVisibilityChanged(false)
            onChangeProgressVisibility(locus, false)
            onHidePreparationSummary()
        }
    }

}
