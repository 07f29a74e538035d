/*
 * View action for the posted path. It casts the view to WfuNotificationModal.View and calls
 * onConsentRequired(hasReleaseNotes) without a locus.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class ConsentRequiredPostedViewAction<V : Any>(private val hasReleaseNotes: Boolean) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as WfuNotificationModal.View).onConsentRequired(hasReleaseNotes)
    }
}
