/*
 * View action for the direct, same-thread path. It casts the view to WfuNotificationModal.View and
 * calls onConsentRequired(locus, hasReleaseNotes).
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.model.Locus
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

internal class ConsentRequiredLocusViewAction<V : Any>(private val locus: Locus, private val hasReleaseNotes: Boolean) : MvpBasePresenter.ViewAction<V> {
    override fun run(view: V) {
        (view as WfuNotificationModal.View).onConsentRequired(locus, hasReleaseNotes)
    }
}
