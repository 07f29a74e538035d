/*
 * View action used when dispatch is already on the handler thread. It casts the view to
 * WfuNotificationModal.View and calls onConsentRequiredBoth(hasReleaseNotes).
 */
package com.privario.nucleussmart.controls.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class ConsentRequiredBothViewAction<V : Any>(private val hasReleaseNotes: Boolean) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as WfuNotificationModal.View).onConsentRequiredBoth(hasReleaseNotes)
    }
}
