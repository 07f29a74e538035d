/*
 * View action that passes the estimated time left for one locus's firmware update to the view.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class EstimatedTimeChangedViewAction<V : MvpView> (
        private val locus: Locus,
        private val estimatedTimeLeft: Long
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // Throws ClassCastException if the view is not a SettingsFirmwareUpdate.View;
        // estimatedTimeLeft is passed on unchanged.
        view as SettingsFirmwareUpdate.View
        view.onFirmwareEstimatedTimeChanged(locus, estimatedTimeLeft)
    }
}
