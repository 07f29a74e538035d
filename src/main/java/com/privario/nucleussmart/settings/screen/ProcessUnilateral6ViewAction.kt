/*
 * Applies the same consent summary and Learn more visibility update as
 * ProcessUnilateral6PostedViewAction, using four flags fixed at construction.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ProcessUnilateral6ViewAction<V : MvpView>(
    private val isConnected: Boolean,
    private val hasFirmwareUpdate: Boolean,
    private val hasReleaseNotes: Boolean,
    private val isWaitingForReboot: Boolean
) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        with(view as SettingsFirmwareUpdate.View) {
            onSetGiveConsentSummary()
            // Example: connected, update available and release notes present but waiting for
            // reboot gives true && true && true && false, so Learn more is hidden.
            onLearnMoreVisibilityChanged(isConnected && hasFirmwareUpdate && hasReleaseNotes && !isWaitingForReboot)
        }
    }
}
