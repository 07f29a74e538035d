/*
 * When invoked, reports a tip selection to the fragment's presenter.
 */
package com.privario.nucleussmart.hearingtracker.ui.fragment

internal class TipSelectedAction(
    private val fragment: HearingTrackerDetailFragment
) : () -> Unit {

    override fun invoke() {
        fragment.presenter.processTipSelected()
    }
}
