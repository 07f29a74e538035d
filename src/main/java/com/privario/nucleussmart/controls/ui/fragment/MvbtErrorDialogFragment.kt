/*
 * Shows a dialog with one MvbtError's message and icon. newInstance stores the error's ordinal in
 * the fragment arguments, the lazy error property reads it back on first use, and onViewCreated
 * fills the message view from it.
 */
package com.privario.nucleussmart.controls.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.FragmentMvbtErrorBinding
import com.privario.nucleussmart.controls.util.MvbtError

class MvbtErrorDialogFragment : DialogFragment() {

    companion object {
        private const val ARG_ERROR = "ERROR"

        fun newInstance(error: MvbtError): MvbtErrorDialogFragment {
            return MvbtErrorDialogFragment().apply {
                this.arguments = Bundle(1).apply {
                    // Storing the ordinal means the lookup in MvbtError.values must resolve the
                    // same index to the same error.
                    putInt(ARG_ERROR, error.ordinal)
                }
            }
        }
    }

    // The error is passed as its ordinal and looked up again here
    private val error: MvbtError by lazy {
        // If the key were absent, getInt would return 0.
        val intArg = requireArguments().getInt(ARG_ERROR)
        MvbtError.values[intArg]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_mvbt_error, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentMvbtErrorBinding.bind(view)

        binding.txtMessage.setText(error.message)
        // A zero resource id means no drawable, so the icon appears only on the left side, at its
        // intrinsic size.
        binding.txtMessage.setCompoundDrawablesWithIntrinsicBounds(error.icon, 0, 0, 0)
    }
}
