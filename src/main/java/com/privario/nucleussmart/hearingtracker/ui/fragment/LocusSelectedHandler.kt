/*
 * When a side is selected, passes its locus to the presenter, then scrolls the list back to the
 * first position.
 */
package com.privario.nucleussmart.hearingtracker.ui.fragment

import com.privario.sabretooth.model.Locus

internal class LocusSelectedHandler(
    private val fragment: HearingTrackerDetailFragment
) : (Locus) -> Unit {

    override fun invoke(locus: Locus) {
        fragment.presenter.selectSide(locus)
        fragment.stickyLayoutManager.scrollToPosition(0)
    }
}
