/*
 * Applies the same waiting-for-reboot view changes as ProcessUnilateral5PostedViewAction, step for
 * step, for the locus given at construction.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ProcessUnilateral5ViewAction<V : MvpView>(
    private val locus: Locus
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        with(view as SettingsFirmwareUpdate.View) {
            // The view is marked as waiting before the three visibility changes, and the
            // preparation summary is hidden last, so the view receives the calls in this order.
            onWaitingForReboot()
            onGiveConsentVisibilityChanged(false)
            onPreparingUpdateVisibilityChanged(false)
            onChangeProgressVisibility(locus, false)
            onHidePreparationSummary()
        }
    }
}
