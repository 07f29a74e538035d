package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Shows the preparation summary for both processors.
 */
class ProcessBilateral12ViewAction<V: SettingsFirmwareUpdate.View> : MvpBasePresenter.ViewAction<V> {

    /**
     * Carries no state, so running it more than once just repeats the same view call.
     */
    override fun run(view: V) {
        view.onShowPreparationSummaryBoth()
    }
}
