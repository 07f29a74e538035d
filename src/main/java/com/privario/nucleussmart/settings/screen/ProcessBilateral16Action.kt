/*
 * Carries one learn-more visibility flag; when run against a view, it makes the Both
 * consent-summary call and then applies that flag.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * MvpBasePresenter.ViewAction for calling [SettingsFirmwareUpdate.View.onSetGiveConsentSummaryBoth] and [SettingsFirmwareUpdate.View.onLearnMoreVisibilityChanged]
 */
class ProcessBilateral16Action<V>(private val isLearnMoreVisible: Boolean) :
    MvpBasePresenter.ViewAction<V> where V : MvpView, V : SettingsFirmwareUpdate.View {

    /**
     * Run the action
     */
    override fun run(view: V) {
        view.onSetGiveConsentSummaryBoth()
        // This runs after the summary call, so the view gets the summary update before the
        // visibility change.
        view.onLearnMoreVisibilityChanged(isLearnMoreVisible)
    }
}
