/*
 * View action that makes a firmware update view show the foreground give-consent prompt.
 */
package com.privario.nucleussmart.core.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class GiveConsentViewAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {
    /**
     * The cast throws if the view is not a FirmwareUpdate.View.
     */
    override fun run(view: V) = (view as FirmwareUpdate.View).onForegroundGiveConsent()
}
