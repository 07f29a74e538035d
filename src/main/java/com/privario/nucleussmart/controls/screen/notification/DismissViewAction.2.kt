package com.privario.nucleussmart.controls.screen.notification

import com.privario.nucleussmart.controls.screen.notification.WfuNotificationModal.View
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class DismissViewAction<V : MvpView> : ViewAction<V> {
    override fun run(view: V) {
        // Throws ClassCastException if the attached view is not a WfuNotificationModal.View.
        view as View
        view.onDismiss()
    }
}
