/*
 * A view action for one Locus that calls onFirmwareUpdateAvailable, shows the consent control, and
 * hides the preparing control, that locus's progress and the preparation summary.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class UnilateralAvailableDeferredViewAction<V: MvpView>(
        private val locus: Locus

): MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // A view that is not a SettingsFirmwareUpdate.View throws ClassCastException here, before
        // any of the five calls.
        with(view as SettingsFirmwareUpdate.View) {
            onFirmwareUpdateAvailable()
            onGiveConsentVisibilityChanged(true)
            onPreparingUpdateVisibilityChanged(false)
            onChangeProgressVisibility(locus, false)
            onHidePreparationSummary()
        }
    }

}
