/*
 * Runnable that calls onDismiss on the presenter's view only when one is attached at run time. Its
 * body is the same as ProcessDismissViewRunnable.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class GiveConsentDismissViewRunnable(private val presenter: Screen.Presenter) : Runnable {
    override fun run() {
        presenter.ifViewAttached(object: MvpBasePresenter.ViewAction<Screen.View> {
            override fun run(view: Screen.View) {
                (view as WfuNotificationModal.View).onDismiss()
            }
        })
    }
}
