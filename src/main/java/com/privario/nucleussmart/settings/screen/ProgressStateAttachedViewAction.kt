/*
 * View action that gives the firmware update view the progress value for one locus.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class ProgressStateAttachedViewAction<V : MvpView> (
        private val locus: Locus,
        private val progress: Float
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // Smart cast; throws ClassCastException unless the view is a SettingsFirmwareUpdate.View,
        // and progress is forwarded unchanged.
        view as SettingsFirmwareUpdate.View
        view.onFirmwareProgressStateChanged(locus, progress)
    }
}
