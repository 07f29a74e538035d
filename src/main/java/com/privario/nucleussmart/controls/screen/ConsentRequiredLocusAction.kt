/*
 * Tells the presenter's view that consent is required for one locus. The view call always runs on
 * the presenter handler's thread: at once when the caller is already on that thread, otherwise by
 * posting it there.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * The locus is fixed at construction and passed unchanged to onConsentRequired(locus).
 */
internal class ConsentRequiredLocusAction(private val presenter: Screen.Presenter,
                                          private val locus: Locus) : () -> Unit {
    override fun invoke() {
        with(presenter) {
            // Deliver to the view directly on the handler's thread, otherwise post it there
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached(object : MvpBasePresenter.ViewAction<Screen.View> {
                    override fun run(view: Screen.View) {
                        (view as WfuNotificationModal.View).onConsentRequired(locus)
                    }
                })
            } else {
                // Posting defers the call, so invoke returns before delivery. Whether a view is
                // attached is checked only when the handler runs it.
                handler.post(object : Runnable {
                    override fun run() {
                        ifViewAttached(object : MvpBasePresenter.ViewAction<Screen.View> {
                            override fun run(view: Screen.View) {
                                (view as WfuNotificationModal.View).onConsentRequired(locus)
                            }
                        })
                    }
                })
            }
        }
    }
}
