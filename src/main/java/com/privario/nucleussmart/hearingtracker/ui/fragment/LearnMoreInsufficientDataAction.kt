/*
 * Asks the fragment's presenter to handle a request to learn more about insufficient data.
 */
package com.privario.nucleussmart.hearingtracker.ui.fragment

internal class LearnMoreInsufficientDataAction(
    private val fragment: HearingTrackerDetailFragment
) : () -> Unit {

    override fun invoke() {
        fragment.presenter.learnMoreAboutInsufficientData()
    }
}
