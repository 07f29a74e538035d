package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Shows the preparation summary for a single [Locus].
 */
class ProcessBilateral13ViewAction<V: SettingsFirmwareUpdate.View> (private val locus: Locus)
    : MvpBasePresenter.ViewAction<V> {

    /**
     * The locus is fixed at construction, so the summary shown is for that processor only.
     */
    override fun run(view: V) {
        view.onShowPreparationSummary(locus)
    }
}
