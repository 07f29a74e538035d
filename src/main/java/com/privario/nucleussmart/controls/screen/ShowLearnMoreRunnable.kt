/*
 * Runnable that asks the presenter's view to show learn-more, passing the wfuLearnMore URL from
 * the modal presenter's appConfiguration.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ShowLearnMoreRunnable(
        private val presenter: Screen.Presenter,
        private val modalPresenter: WfuNotificationModal.Presenter
) : Runnable {
    override fun run() {
        // The URL is read when the action runs, not when the runnable is built, so it reflects the
        // configuration at that moment. With no view attached, nothing is read.
        presenter.ifViewAttached(object: MvpBasePresenter.ViewAction<Screen.View> {
            override fun run(view: Screen.View) {
                (view as WfuNotificationModal.View).onShowLearnMore(modalPresenter.
                        appConfiguration.urls.wfuLearnMore)
            }
        })
    }
}
