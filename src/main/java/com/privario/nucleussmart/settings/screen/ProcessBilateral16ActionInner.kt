/*
 * Makes the same two calls, in the same order, as ProcessBilateral16Action;
 * ProcessBilateral16Runnable builds this class on each run.
 */
package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * MvpBasePresenter.ViewAction for calling [SettingsFirmwareUpdate.View.onSetGiveConsentSummaryBoth] and [SettingsFirmwareUpdate.View.onLearnMoreVisibilityChanged]
 */
class ProcessBilateral16ActionInner<V>(private val isLearnMoreVisible: Boolean) :
    MvpBasePresenter.ViewAction<V> where V : MvpView, V : SettingsFirmwareUpdate.View {

    /**
     * Run the action
     */
    override fun run(view: V) {
        // The summary call takes no arguments, so the stored flag does not affect it.
        view.onSetGiveConsentSummaryBoth()
        // Only this call uses the flag, and it comes second, after the summary call.
        view.onLearnMoreVisibilityChanged(isLearnMoreVisible)
    }
}
