/*
 * View action for the posted path. It casts the view to WfuNotificationModal.View and calls
 * onDismiss.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class DismissPostedViewAction<V : Any> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as WfuNotificationModal.View).onDismiss()
    }
}
