/*
 * View action calling onShowLearnMore; the cast throws ClassCastException if the view is not a
 * WfuNotificationModal.View.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ShowLearnMoreViewAction1<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as WfuNotificationModal.View).onShowLearnMore()
    }
}
