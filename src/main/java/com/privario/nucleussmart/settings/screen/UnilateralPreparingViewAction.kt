/*
 * Casts the view to SettingsFirmwareUpdate.View, calls onFirmwareUpdateAvailable, hides consent,
 * and shows preparing, this locus's progress and the preparation summary.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class UnilateralPreparingViewAction<V: MvpView>(
        private val locus: Locus

): MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // The calls match UnilateralPreparingDeferredViewAction one for one.
        with(view as SettingsFirmwareUpdate.View) {
            onFirmwareUpdateAvailable()
            onGiveConsentVisibilityChanged(false)
            onPreparingUpdateVisibilityChanged(true)
            onChangeProgressVisibility(locus, true)
            onShowPreparationSummary()
        }
    }

}
