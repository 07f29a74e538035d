/*
 * Turns a day-selection callback into a presenter call and ignores the selected index.
 */
package com.privario.nucleussmart.hearingtracker.ui.fragment

internal class DaySelectedHandler(
    private val fragment: HearingTrackerDetailFragment
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        fragment.presenter.processDaySelected()
    }
}
