package com.privario.nucleussmart.settings.screen

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * View Action that signals the processors have been forgotten.
 *
 * @property countStreamingEnabled the number of processors with streaming enabled
 */
internal class ForgetProcessorsFinishedViewAction(private val countStreamingEnabled: Int) : MvpBasePresenter.ViewAction<SettingsProcessorSettings.View> {

    /**
     * The count is fixed when the action is built, unlike the presenter-backed actions, so the
     * view gets the value from when forgetting finished.
     */
    override fun run(view: SettingsProcessorSettings.View) = view.onFinishForgetProcessors(countStreamingEnabled)
}
