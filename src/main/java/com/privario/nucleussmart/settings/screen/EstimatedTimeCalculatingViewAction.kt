/*
 * View action that reports to the firmware update view that the estimate for one locus is still
 * being calculated.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class EstimatedTimeCalculatingViewAction<V : MvpView> (
        private val locus: Locus
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // The cast throws ClassCastException for a view of any other type; after it, the call
        // compiles through the smart cast.
        view as SettingsFirmwareUpdate.View
        view.onFirmwareEstimatedTimeCalculating(locus)
    }
}
