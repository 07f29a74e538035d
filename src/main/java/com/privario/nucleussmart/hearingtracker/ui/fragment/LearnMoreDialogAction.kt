/*
 * Invokes the header holder's learn-more dialog callback when it is set, and does nothing while it
 * is null.
 */
package com.privario.nucleussmart.hearingtracker.ui.fragment

internal class LearnMoreDialogAction(
    private val holder: HearingTrackerDetailFragment.ViewHolder.HeaderViewHolder
) : () -> Unit {

    override fun invoke() {
        holder.onShowLearnMoreAboutInsufficientDataDialog?.invoke()
    }
}
