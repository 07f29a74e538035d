/*
 * A refresh callback that redraws only the adapter item at the footer index fixed when it was
 * built.
 */
package com.privario.nucleussmart.hearingtracker.ui.fragment

internal class ProgressiveLoadingRefresh(
    private val adapter: HearingTrackerDetailFragment.HearingTrackerDetailAdapter,
    private val footerIndex: Int
) : () -> Unit {

    override fun invoke() {
        adapter.notifyItemChanged(footerIndex)
    }
}
