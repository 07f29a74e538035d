/*
 * A view action that calls onFirmwareUpdateNotAvailable and then hides consent, preparing, the
 * given locus's progress and the preparation summary.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class UnilateralNotAvailableDeferredViewAction<V: MvpView>(
        private val locus: Locus

): MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // Unlike the available case, consent is set to false here; the other three hide calls
        // match it.
        with(view as SettingsFirmwareUpdate.View) {
            onFirmwareUpdateNotAvailable()
            onGiveConsentVisibilityChanged(false)
            onPreparingUpdateVisibilityChanged(false)
            onChangeProgressVisibility(locus, false)
            onHidePreparationSummary()
        }
    }

}
