package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Notifies the view that both processors are disconnected; run from [ProcessBilateral1Runnable].
 */
class ProcessBilateral1RunnableViewAction<V: SettingsFirmwareUpdate.View> (private val isBleOn: Boolean)
    : MvpBasePresenter.ViewAction<V> {

    /**
     * The isBleOn passed here was fixed when the runnable built this action, not read now.
     */
    override fun run(view: V) {
        view.onProcessorsDisconnectedBoth(isBleOn)
    }
}
