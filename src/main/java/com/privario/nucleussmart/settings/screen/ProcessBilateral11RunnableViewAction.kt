package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Notifies the view of a change in the preparing-update visibility; run from [ProcessBilateral11Runnable].
 */
class ProcessBilateral11RunnableViewAction<V: SettingsFirmwareUpdate.View> (private val isPreparingUpdatingVisible: Boolean)
    : MvpBasePresenter.ViewAction<V> {

    /**
     * The visibility value was fixed when the runnable created this action, so later changes are
     * not seen.
     */
    override fun run(view: V) {
        view.onPreparingUpdateVisibilityChanged(isPreparingUpdatingVisible)
    }
}
