/*
 * View action that reports an aborted upgrade for one locus to the firmware update view.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class UpgradeAbortedViewAction<V : MvpView> (
        private val locus: Locus
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // Smart cast; any view type other than SettingsFirmwareUpdate.View throws
        // ClassCastException.
        view as SettingsFirmwareUpdate.View
        view.onUpgradeAborted(locus)
    }
}
