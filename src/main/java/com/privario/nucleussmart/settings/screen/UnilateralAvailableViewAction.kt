/*
 * Casts the view to SettingsFirmwareUpdate.View, reports the update as available, shows consent,
 * and hides preparing, this locus's progress and the preparation summary.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class UnilateralAvailableViewAction<V: MvpView>(
        private val locus: Locus

): MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // The steps match UnilateralAvailableDeferredViewAction call for call, so a change to one
        // belongs in both.
        with (view as SettingsFirmwareUpdate.View) {
            onFirmwareUpdateAvailable()
            onGiveConsentVisibilityChanged(true)
            onPreparingUpdateVisibilityChanged(false)
            onChangeProgressVisibility(locus, false)
            onHidePreparationSummary()
        }
    }

}
