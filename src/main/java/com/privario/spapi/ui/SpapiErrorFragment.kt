/*
 * Shows a vertical list of error options for one item and reports each check change back to the
 * host. onCreate reads both ids from the arguments that newInstance sets and builds the adapter
 * once. onCreateView attaches that same adapter to a freshly inflated list each time the view is
 * recreated. Each toggle is published as a fragment result under "requestSpapiErr" on the
 * activity's fragment manager.
 */
package com.privario.spapi.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privario.spapi.databinding.FragmentSpapiErrorBinding

class SpapiErrorFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentSpapiErrorBinding? = null

    private var selectedSpapiId: Int? = null
    private var selectedSpapiErrId: Int = -1

    private lateinit var spapiErrAdapter: SpapiErrAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are required, because the !! throws when they are absent. A missing key yields
        // 0 rather than null.
        selectedSpapiId = arguments?.getInt(ARG_SELECTED_SPAPI_ID)!!
        arguments?.let {
            selectedSpapiErrId = it.getInt(ARG_SELECTED_SPAPI_ERR_ID)
        }

        // The adapter starts with the passed error id as its selection. It is created once per
        // fragment, so a rebuilt view reuses it.
        spapiErrAdapter = SpapiErrAdapter(
            spapiErrId = selectedSpapiErrId,
            onItemChecked = { spapiErrId: Int, spapiErrEnabled: Boolean ->
                activity?.supportFragmentManager?.setFragmentResult(
                    "requestSpapiErr",
                    Bundle().apply {
                        // A listener must read these exact literal keys to receive the id and the
                        // enabled flag.
                        putInt("extraSpapiErrId", spapiErrId)
                        putBoolean("extraSpapiErrEnabled", spapiErrEnabled)
                    })
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentSpapiErrorBinding.inflate(layoutInflater, container, false)
        val spapiErrListView = binding!!.recyclerViewSpapiErr
        spapiErrListView.adapter = spapiErrAdapter
        spapiErrListView.layoutManager = LinearLayoutManager(spapiErrListView.context)
        spapiErrListView.addItemDecoration(
            DividerItemDecoration(spapiErrListView.context, DividerItemDecoration.VERTICAL)
        )

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the view hierarchy, since the fragment can outlive its view.
        binding = null
    }

    companion object {
        /**
         * Builds the fragment with both ids in its arguments, which onCreate depends on.
         */
        @JvmStatic
        fun newInstance(selectedSpapiId: Int, selectedSpapiErrId: Int) =
            SpapiErrorFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_SELECTED_SPAPI_ID, selectedSpapiId)
                    putInt(ARG_SELECTED_SPAPI_ERR_ID, selectedSpapiErrId)
                }
            }

        private const val ARG_SELECTED_SPAPI_ID = "selectedSpapiId"
        private const val ARG_SELECTED_SPAPI_ERR_ID = "selectedSpapiErrId"
    }
}
