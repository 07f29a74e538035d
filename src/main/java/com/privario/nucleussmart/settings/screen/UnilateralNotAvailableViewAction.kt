/*
 * Casts the view to SettingsFirmwareUpdate.View, calls onFirmwareUpdateNotAvailable, and hides
 * consent, preparing, this locus's progress and the preparation summary.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class UnilateralNotAvailableViewAction<V: MvpView>(
        private val locus: Locus

): MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // The same calls in the same order as UnilateralNotAvailableDeferredViewAction.
        with (view as SettingsFirmwareUpdate.View) {
            onFirmwareUpdateNotAvailable()
            onGiveConsentVisibilityChanged(false)
            onPreparingUpdateVisibilityChanged(false)
            onChangeProgressVisibility(locus, false)
            onHidePreparationSummary()
        }
    }

}
