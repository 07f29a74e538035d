package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Shows the preparation summary for both processors; run from [ProcessBilateral12Runnable].
 */
class ProcessBilateral12RunnableViewAction<V: SettingsFirmwareUpdate.View> : MvpBasePresenter.ViewAction<V> {

    /**
     * Stateless, so one instance could serve every run; a new one is made on each run.
     */
    override fun run(view: V) {
        view.onShowPreparationSummaryBoth()
    }
}
