/*
 * View action that tells the firmware update view an estimated time is being calculated for one
 * locus.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class EstimatedTimeCalculatingAttachedViewAction<V : MvpView>(
        private val locus: Locus
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // Smart cast; this throws ClassCastException if the view is not a
        // SettingsFirmwareUpdate.View.
        view as SettingsFirmwareUpdate.View
        view.onFirmwareEstimatedTimeCalculating(locus)
    }
}
