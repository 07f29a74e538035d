package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Notifies the view of a change in the give-consent visibility.
 */
class ProcessBilateral10ViewAction<V: SettingsFirmwareUpdate.View> (private val isConsentVisible: Boolean)
    : MvpBasePresenter.ViewAction<V> {

    /**
     * The flag is captured at construction; running the action later replays that stored value.
     */
    override fun run(view: V) {
        view.onGiveConsentVisibilityChanged(isConsentVisible)
    }
}
