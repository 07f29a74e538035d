/*
 * Mosby view action that dismisses the attached notification modal.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * View action that dismisses the attached view.
 */
class RemindMeLaterDismissAction<V : Screen.View> : MvpBasePresenter.ViewAction<V> {
    /**
     * The unchecked cast throws ClassCastException for any other view type.
     */
    override fun run(view: V) {
        (view as WfuNotificationModal.View).onDismiss()
    }
}
