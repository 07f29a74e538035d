/*
 * Shows a dialog with a title and an explanation for one of two kinds of data notice. newInstance
 * stores the chosen InformationType in the arguments as its ordinal, and the type property reads
 * it back to pick the string resources. The OK button goes through the presenter, which calls back
 * onDismiss to close the dialog. The presenter is built directly rather than taken from the
 * component.
 */
package com.privario.nucleussmart.hearingtracker.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes

import com.privario.nucleussmart.hearingtracker.R
import com.privario.nucleussmart.hearingtracker.databinding.DialogFragmentHearingTrackerInformationBinding
import com.privario.nucleussmart.hearingtracker.screen.InsufficientDataModal
import com.privario.sabretooth.ui.fragment.BaseMvpDialogFragment

class HearingTrackerInformationDialogFragment
    : BaseMvpDialogFragment<InsufficientDataModal.View, InsufficientDataModal.Presenter>(),
        InsufficientDataModal.View {

    companion object {

        private const val ARG_TYPE = "TYPE"

        fun newInstance(type: InformationType): HearingTrackerInformationDialogFragment {
            return HearingTrackerInformationDialogFragment().apply {
                arguments = Bundle().apply {
                    // Stored as an ordinal, so reordering the enum constants changes which type
                    // restored arguments point to.
                    putInt(ARG_TYPE, type.ordinal)
                }
            }
        }
    }

    enum class InformationType(@StringRes val titleRes: Int, @StringRes val descriptionRes: Int) {
        INSUFFICIENT_DATA(R.string.hearing_tracker_insufficient_data_dialog_title, R.string.hearing_tracker_insufficient_data_dialog_explanation),
        AMBIGUOUS_DATA(R.string.hearing_tracker_ambiguous_data_dialog_title, R.string.hearing_tracker_ambiguous_data_dialog_explanation)
    }

    // Looked up from the arguments on each access. A missing argument reads as 0, which is
    // INSUFFICIENT_DATA.
    private val type: InformationType
        get() = InformationType.values()[requireArguments().getInt(ARG_TYPE)]

    override fun createPresenter() = InsufficientDataModal.Presenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Uses the layout resource directly, and the binding is attached to the inflated view in
        // onViewCreated.
        return inflater.inflate(R.layout.dialog_fragment_hearing_tracker_information, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        DialogFragmentHearingTrackerInformationBinding.bind(view).apply {
            // The click does not close the dialog here. The presenter handles it and calls
            // onDismiss.
            btnOk.setOnClickListener { presenter.dismiss() }
            txtTitle.setText(type.titleRes)
            txtExplanation.setText(type.descriptionRes)
        }
    }

    override fun onDismiss() {
        // Allows state loss so dismissing after the host has saved state does not throw.
        dismissAllowingStateLoss()
    }

    override fun showError(e: InsufficientDataModal.Error) {
        super<InsufficientDataModal.View>.showError(e)
    }
}
