/*
 * Calls onWaitingForReboot on the view, which must be a WfuNotificationModal.View or the cast
 * throws.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class WaitingForRebootAction : MvpBasePresenter.ViewAction<Screen.View> {
    override fun run(view: Screen.View) {
        (view as WfuNotificationModal.View).onWaitingForReboot()
    }
}
