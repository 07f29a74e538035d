/*
 * Tells an attached firmware update view to clear its give-consent prompt.
 */
package com.privario.nucleussmart.core.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class ClearGiveConsentNestedViewAction<V : MvpView> : MvpBasePresenter.ViewAction<V> {
    /**
     * The cast throws if the view is not a FirmwareUpdate.View.
     */
    override fun run(view: V) = (view as FirmwareUpdate.View).onClearGiveConsent()
}
