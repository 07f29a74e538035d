/*
 * View action that calls onDismiss; the cast throws ClassCastException unless the view is a
 * WfuNotificationModal.View.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class DismissViewAction1<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as WfuNotificationModal.View).onDismiss()
    }
}
