package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Hides the preparation summary; run from [ProcessBilateral14Runnable].
 */
class ProcessBilateral14RunnableViewAction<V: SettingsFirmwareUpdate.View> : MvpBasePresenter.ViewAction<V> {

    /**
     * Stateless, so running it when nothing is shown just repeats the same hide call.
     */
    override fun run(view: V) {
        view.onHidePreparationSummary()
    }
}
