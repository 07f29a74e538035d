/*
 * View action that gives the firmware update view a new estimated time left for one locus.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class EstimatedTimeChangedAttachedViewAction<V : MvpView>(
        private val locus: Locus,
        private val estimatedTimeLeft: Long
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // The cast fails with ClassCastException unless the view implements
        // SettingsFirmwareUpdate.View; once it passes, onFirmwareEstimatedTimeChanged is
        // reachable.
        view as SettingsFirmwareUpdate.View
        view.onFirmwareEstimatedTimeChanged(locus, estimatedTimeLeft)
    }
}
