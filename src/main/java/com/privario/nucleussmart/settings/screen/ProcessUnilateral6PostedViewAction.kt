/*
 * Sets the consent summary and shows the Learn more option only when all four flags fixed at
 * construction allow it.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ProcessUnilateral6PostedViewAction<V : MvpView>(
    private val isConnected: Boolean,
    private val hasFirmwareUpdate: Boolean,
    private val hasReleaseNotes: Boolean,
    private val isWaitingForReboot: Boolean
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        with(view as SettingsFirmwareUpdate.View) {
            onSetGiveConsentSummary()
            // Learn more is shown only when all four conditions hold; for example, a disconnected
            // device gives false for the whole expression, so it is hidden whatever the other
            // flags are.
            onLearnMoreVisibilityChanged(isConnected && hasFirmwareUpdate && hasReleaseNotes && !isWaitingForReboot)
        }
    }
}
