/*
 * Shows a bilateral interstitial that asks the user to switch to the other side before taking more
 * photos. The side is fixed as LEFT; that value feeds both the highlight view and every analytics
 * event. The message is an HTML string filled with the right and left laterality colours as hex
 * strings. Interstitial analytics log SHOW on a fresh view, HIDE when cleared, and ABORTED on
 * exit. Exit can come from the toolbar navigation or from back press, and both go through the same
 * method.
 */
package com.privario.remotecheck.photos.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.remotecheck.core.model.AnalyticsInterstitialType
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.navigation.RemoteCheckExitNavigation
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.remotecheck.photos.R
import com.privario.remotecheck.photos.databinding.FragmentSwitchSideBinding
import com.privario.remotecheck.photos.di.getPhotoComponent
import com.privario.remotecheck.photos.screen.SwitchSide
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow
import com.privario.sabretooth.util.view.setViewTopMarginInWindow

class SwitchSideFragment : BaseMvpFragment<SwitchSide.View, SwitchSide.Presenter>(),
    SwitchSide.View {

    companion object {

        /**
         * Changing this changes both the highlighted locus and the laterality in analytics.
         */
        private val nextLocus = Locus.LEFT

        fun newInstance(): SwitchSideFragment {
            return SwitchSideFragment()
        }
    }

    private fun logAnalyticsOperation(operation: AnalyticsScreenOperation) {

        // Always marked bilateral, since switching sides only arises with two sides.
        val laterality = AnalyticsLaterality(true, nextLocus)
        getRemoteCheckAnalyticsLogger().logInterstitial(laterality, AnalyticsInterstitialType.PHOTO_SWITCH_SIDE, operation)
    }

    /**
     * Navigates out of the remote check first and then logs ABORTED; shared by the toolbar and
     * back press.
     */
    private fun onExit() {
        with(requireActivity().getNavigation<RemoteCheckExitNavigation>()) { onExitRemoteCheck() }
        logAnalyticsOperation(AnalyticsScreenOperation.ABORTED)
    }

    override fun createPresenter(): SwitchSide.Presenter {
        return getPhotoComponent().switchSidePresenter()
    }

    override fun onCleared() {
        super.onCleared()

        logAnalyticsOperation(AnalyticsScreenOperation.HIDE)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_switch_side, container, false)
    }

    override fun onFreshViewCreated() {
        super.onFreshViewCreated()

        // SHOW is tied to this hook rather than to onViewCreated, which runs on every view
        // creation.
        logAnalyticsOperation(AnalyticsScreenOperation.SHOW)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentSwitchSideBinding.bind(view)

        val viewLocusHighlight = binding.viewLocusHighlight
        setViewTopMarginInWindow(viewLocusHighlight, false)

        val toolbar = binding.toolbar
        setToolbarTopMarginInWindow(toolbar)
        setupDemoModeMenuItem(toolbar)

        binding.viewLocusHighlight.highlightLocus = nextLocus

        // Colours become hex strings so they can be placed in the HTML; the format arguments go
        // right then left and must match that order in the string resource.
        val bilateralRightColor = ResourceUtils.convertToHexColor(requireContext(), R.color.laterality_bilateral_right)
        val bilateralLeftColor = ResourceUtils.convertToHexColor(requireContext(), R.color.laterality_bilateral_left)

        binding.txtMessage.text =
            CompatUtils.makeSpannedFromHtml(
                getString(R.string.remote_check_photo_switch_side_message, bilateralRightColor, bilateralLeftColor)
            ).trim()
        // The start click is handled by the presenter; this fragment does no navigation for it.
        binding.btnStartActivity.setOnClickListener { presenter.processStartActivityClick() }

        binding.toolbar.setNavigationOnClickListener { onExit() }

        onBackPressedHandler = { onExit() }
    }

}
