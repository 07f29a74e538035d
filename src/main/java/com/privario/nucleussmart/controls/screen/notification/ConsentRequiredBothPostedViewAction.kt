/*
 * View action used on the posted path. It casts the view to WfuNotificationModal.View and calls
 * onConsentRequiredBoth with the stored flag.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class ConsentRequiredBothPostedViewAction<V : Any>(private val hasReleaseNotes: Boolean) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as WfuNotificationModal.View).onConsentRequiredBoth(hasReleaseNotes)
    }
}
