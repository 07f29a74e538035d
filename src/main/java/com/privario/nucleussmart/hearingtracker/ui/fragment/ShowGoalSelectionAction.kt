/*
 * When invoked, asks the fragment's presenter to show goal selection.
 */
package com.privario.nucleussmart.hearingtracker.ui.fragment

internal class ShowGoalSelectionAction(
    private val fragment: HearingTrackerDetailFragment
) : () -> Unit {

    override fun invoke() {
        fragment.presenter.showGoalSelection()
    }
}
