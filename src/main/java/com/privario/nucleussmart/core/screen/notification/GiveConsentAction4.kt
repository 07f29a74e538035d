/*
 * Mosby view action that casts the view to FirmwareUpdate.View and calls onGiveConsent; any other
 * view type throws ClassCastException.
 */
package com.privario.nucleussmart.core.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class GiveConsentAction4<V : MvpView> internal constructor(
) : MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        with(view as FirmwareUpdate.View) {
                onGiveConsent()
        }
    }
}
