package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * Notifies the view of a change in the give-consent visibility; run from [ProcessBilateral10Runnable].
 */
class ProcessBilateral10RunnableViewAction<V: SettingsFirmwareUpdate.View> (private val isConsentVisible: Boolean)
    : MvpBasePresenter.ViewAction<V> {

    /**
     * The flag comes from the runnable and is fixed at construction, not read when this runs.
     */
    override fun run(view: V) {
        view.onGiveConsentVisibilityChanged(isConsentVisible)
    }
}
