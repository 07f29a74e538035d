/*
 * View action that tells the firmware update view the upgrade for one locus was aborted.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class UpgradeAbortedAttachedViewAction<V : MvpView>(
        private val locus: Locus
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        // The cast throws ClassCastException unless the view is a SettingsFirmwareUpdate.View.
        view as SettingsFirmwareUpdate.View
        view.onUpgradeAborted(locus)
    }
}
