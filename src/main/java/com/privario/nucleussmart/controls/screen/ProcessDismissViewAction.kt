/*
 * A Mosby view action calling onDismiss on the view. Its body is identical to
 * GiveConsentDismissViewAction and needs a WfuNotificationModal.View.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.screen.Screen
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class ProcessDismissViewAction<V : Screen.View> : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as WfuNotificationModal.View).onDismiss()
    }
}
