/*
 * Shows the tips for one tracker type as a vertical list, with one tip marked as highlighted. The
 * fragment has no presenter logic of its own. `newInstance` packs the tracker type as its ordinal,
 * plus the highlighted index, into the arguments. `onViewCreated` reads them back, fills the
 * adapter with that type's tips, and gives it a callback that smoothly scrolls the list to a
 * requested position.
 */
package com.privario.nucleussmart.hearingtracker.ui.fragment

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import com.privario.nucleussmart.core.model.TrackerType
import com.privario.nucleussmart.hearingtracker.R
import com.privario.nucleussmart.hearingtracker.databinding.FragmentHearingTrackerDetailBinding
import com.privario.nucleussmart.hearingtracker.model.Tip
import com.privario.nucleussmart.hearingtracker.ui.adapter.HearingTrackerTipsAdapter
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpFragment

class HearingTrackerTipsFragment : BaseMvpFragment<Screen.EmptyView, Screen.EmptyPresenter>() {

    override fun createPresenter(): Screen.EmptyPresenter = Screen.EmptyPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_hearing_tracker_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // SNAP_TO_START brings the target item to the top of the list. The speed is 100 divided by
        // densityDpi milliseconds per pixel: at 400 dpi that is 0.25 ms per pixel, so a 1000 px
        // scroll takes about 250 ms.
        val smoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference() = SNAP_TO_START
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) = 100f / displayMetrics.densityDpi
        }

        with(FragmentHearingTrackerDetailBinding.bind(view).recycler) {
            layoutManager = LinearLayoutManager(context)
            // The adapter reports a position, and the single scroller is reused: its target is
            // reset before each scroll starts.
            adapter = HearingTrackerTipsAdapter(requireContext(), highlightedTipIndexArg) {
                smoothScroller.targetPosition = it
                (layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)
            }
                .apply {
                    // getValue throws NoSuchElementException if Tip.values has no entry for this
                    // type.
                    items.addAll(Tip.values.getValue(typeArg))
                }
        }
    }

    /**
     * The type is stored as an ordinal, so it breaks if TrackerType constants are reordered. If
     * the key is absent, getInt returns 0 and the first type is used.
     */
    private val typeArg: TrackerType get() = TrackerType.values()[requireArguments().getInt(ARG_TYPE)]

    private val highlightedTipIndexArg: Int get() = requireArguments().getInt(ARG_HIGHLIGHTED_TIP_INDEX)

    companion object {
        private const val ARG_TYPE = "TYPE"
        private const val ARG_HIGHLIGHTED_TIP_INDEX = "HIGHLIGHTED_TIP_INDEX"

        // Use this to build the fragment; the getters above call requireArguments, which throws if
        // arguments are missing.
        fun newInstance(highlightedTipIndex: Int, type: TrackerType) = HearingTrackerTipsFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TYPE, type.ordinal)
                putInt(ARG_HIGHLIGHTED_TIP_INDEX, highlightedTipIndex)
            }
        }
    }
}
