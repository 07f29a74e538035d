/*
 * View action that reports a firmware progress change for one locus to the firmware update view.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class ProgressStateViewAction<V : MvpView> (
        private val locus: Locus,
        private val progress: Float
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // The cast fails with ClassCastException on any other view type; progress is forwarded
        // unchanged.
        view as SettingsFirmwareUpdate.View
        view.onFirmwareProgressStateChanged(locus, progress)
    }
}
