/*
 * View action for the posted path. It casts the view to WfuNotificationModal.View and calls
 * onConsentRequired with the stored Locus and release-notes flag.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class ConsentRequiredLocusPostedViewAction<V : Any>(private val locus: Locus, private val hasReleaseNotes: Boolean) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as WfuNotificationModal.View).onConsentRequired(locus, hasReleaseNotes)
    }
}
