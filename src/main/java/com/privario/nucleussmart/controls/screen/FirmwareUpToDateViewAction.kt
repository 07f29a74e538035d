/*
 * Mosby view action that casts the view to the notification modal view to report firmware up to
 * date; other view types fail the cast.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class FirmwareUpToDateViewAction<V : Screen.View> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as WfuNotificationModal.View).onFirmwareUpToDate()
    }
}
