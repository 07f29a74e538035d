/*
 * A view action that calls onFirmwareUpdateAvailable, hides consent, and shows preparing, the
 * given locus's progress and the preparation summary.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class UnilateralPreparingDeferredViewAction<V: MvpView>(
        private val locus: Locus

): MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // Here preparing, progress and summary are shown and consent hidden, the reverse of
        // UnilateralAvailableDeferredViewAction for those four.
        with(view as SettingsFirmwareUpdate.View) {
            onFirmwareUpdateAvailable()
            onGiveConsentVisibilityChanged(false)
            onPreparingUpdateVisibilityChanged(true)
            onChangeProgressVisibility(locus, true)
            onShowPreparationSummary()
        }
    }

}
