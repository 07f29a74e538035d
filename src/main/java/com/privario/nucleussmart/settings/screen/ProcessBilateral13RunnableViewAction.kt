package com.privario.nucleussmart.settings.screen

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Shows the preparation summary for a single [Locus]; run from [ProcessBilateral13Runnable].
 */
class ProcessBilateral13RunnableViewAction<V: SettingsFirmwareUpdate.View> (private val locus: Locus)
    : MvpBasePresenter.ViewAction<V> {

    /**
     * Shows the summary for the locus the runnable was built with, fixed at construction.
     */
    override fun run(view: V) {
        view.onShowPreparationSummary(locus)
    }
}
