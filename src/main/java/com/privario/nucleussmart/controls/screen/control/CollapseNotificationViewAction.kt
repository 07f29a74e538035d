/*
 * Mosby view action that casts its view to RootControl.View and calls onCollapseNotification, the
 * same call as the nested variant.
 */
package com.privario.nucleussmart.controls.screen.control

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class CollapseNotificationViewAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        (view as RootControl.View).onCollapseNotification()
    }
}
