/*
 * Shows a dialog for picking a goal value from 0 to 24, where 0 means no goal. newInstance stores
 * the starting goal in the fragment arguments, and onCreateDialog uses it to set the starting
 * position of the number picker. Pressing Apply sends the picked value to the presenter. The
 * presenter answers through onDone, which passes the new goal to the target fragment and closes
 * the dialog.
 */
package com.privario.nucleussmart.hearingtracker.ui.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater

import com.privario.nucleussmart.hearingtracker.R
import com.privario.nucleussmart.hearingtracker.databinding.DialogFragmentHearingTrackerGoalBinding
import com.privario.nucleussmart.hearingtracker.screen.HearingTrackerDetail
import com.privario.nucleussmart.hearingtracker.screen.HearingTrackerGoal
import com.privario.nucleussmart.hearingtracker.util.getComponent
import com.privario.sabretooth.ui.fragment.BaseMvpDialogFragment

class HearingTrackerGoalDialogFragment
    : BaseMvpDialogFragment<HearingTrackerGoal.View, HearingTrackerGoal.Presenter>(),
        HearingTrackerGoal.View {
    companion object {

        private const val ARG_INITIAL_GOAL = "GOAL"

        /**
         * Picker bounds. Because minValue is 0, each picker value is also its index into the label
         * array, so value 3 shows options[3].
         */
        private const val MIN_GOAL = 0

        private const val MAX_GOAL = 24

        fun newInstance(goal: Int): HearingTrackerGoalDialogFragment {
            return HearingTrackerGoalDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_INITIAL_GOAL, goal)
                }
            }
        }
    }

    override fun createPresenter() = getComponent().hearingTrackerGoalPresenter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Builds 25 labels, one for each value from 0 to 24. Value 0 gets the "no goal" string.
        // Any other value n gets the plural string chosen by quantity n and formatted with n, so 5
        // yields the five-count form.
        val options = (MIN_GOAL..MAX_GOAL).map {
            if (it == 0) {
                resources.getString(R.string.hearing_tracker_time_in_speech_no_goal_option)
            } else {
                resources.getQuantityString(R.plurals.hearing_tracker_time_in_speech_goal_option, it, it)
            }
        }.toTypedArray()

        val binding = DialogFragmentHearingTrackerGoalBinding.inflate(LayoutInflater.from(context))
        binding.numberHearingTrackerGoalInput.apply {
            minValue = MIN_GOAL
            maxValue = MAX_GOAL
            displayedValues = options
            // Stops scrolling at 0 and 24 instead of wrapping from 24 back to 0.
            wrapSelectorWheel = false
            // Set after the bounds and labels so NumberPicker clamps any out-of-range goal into
            // 0..24. A missing argument reads as 0, the "no goal" option.
            value = requireArguments().getInt(ARG_INITIAL_GOAL)
        }

        return AlertDialog.Builder(requireActivity())
                .setTitle(R.string.hearing_tracker_goal_heading)
                .setMessage(R.string.hearing_tracker_set_goal_description)
                .setPositiveButton(R.string.hearing_tracker_dialog_apply) { _, _ ->
                    presenter.handleSelection(binding.numberHearingTrackerGoalInput.value)
                }
                .setNegativeButton(R.string.hearing_tracker_dialog_cancel, null)
                .setView(binding.root)
                .create()
    }

    // The presenter calls this after handling the selection. If the target fragment does not
    // implement HearingTrackerDetail.View, nobody is notified, but the dialog still closes.
    // Dismissing with state loss allowed avoids an exception when the host state has already been
    // saved.
    override fun onDone(newGoal: Int) {
        (targetFragment as? HearingTrackerDetail.View)?.onGoalUpdated(newGoal)
        dismissAllowingStateLoss()
    }

    override fun showError(e: HearingTrackerGoal.Error) {
        super<HearingTrackerGoal.View>.showError(e)
    }
}
