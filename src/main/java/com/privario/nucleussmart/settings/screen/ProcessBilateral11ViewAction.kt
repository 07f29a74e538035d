package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Notifies the view of a change in the preparing-update visibility.
 */
class ProcessBilateral11ViewAction<V: SettingsFirmwareUpdate.View> (private val isPreparingUpdatingVisible: Boolean)
    : MvpBasePresenter.ViewAction<V> {

    /**
     * Replays the visibility captured at construction, even if the state changed before this runs.
     */
    override fun run(view: V) {
        view.onPreparingUpdateVisibilityChanged(isPreparingUpdatingVisible)
    }
}
