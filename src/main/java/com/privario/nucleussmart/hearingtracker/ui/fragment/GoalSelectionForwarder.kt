/*
 * Forwards each call to the goal view holder's onShowGoalSelection callback, which is read anew on
 * every call.
 */
package com.privario.nucleussmart.hearingtracker.ui.fragment

internal class GoalSelectionForwarder(
    private val holder: HearingTrackerDetailFragment.ViewHolder.GoalViewHolder
) : () -> Unit {

    override fun invoke() {
        holder.onShowGoalSelection.invoke()
    }
}
