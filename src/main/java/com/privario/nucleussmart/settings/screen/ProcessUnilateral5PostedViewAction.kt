/*
 * Switches the firmware update view into its waiting-for-reboot state, then hides consent,
 * preparation, the progress indicator for the given locus and the preparation summary.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ProcessUnilateral5PostedViewAction<V : MvpView>(
    private val locus: Locus
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        // The cast throws ClassCastException if the view is not a SettingsFirmwareUpdate.View.
        with(view as SettingsFirmwareUpdate.View) {
            onWaitingForReboot()
            onGiveConsentVisibilityChanged(false)
            onPreparingUpdateVisibilityChanged(false)
            onChangeProgressVisibility(locus, false)
            onHidePreparationSummary()
        }
    }
}
