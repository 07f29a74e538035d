/*
 * Shows the end screen of the photos step, a message and a Continue button, and hands the button
 * click to the presenter. It also logs analytics through the logger's logReturnProcessorToEar
 * using a laterality built from the locus. onSetUpForLocus must run before any analytics call,
 * since every event reads that laterality. SHOW is logged once per fresh creation, HIDE when the
 * screen is cleared, and ABORTED when back press exits the remote check.
 */
package com.privario.remotecheck.photos.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.navigation.RemoteCheckExitNavigation
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.setUpRoundedScrollView
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.remotecheck.photos.R
import com.privario.remotecheck.photos.databinding.FragmentPhotosCompletedBinding
import com.privario.remotecheck.photos.di.getPhotoComponent
import com.privario.remotecheck.photos.screen.PhotosCompleted
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow
import com.privario.sabretooth.util.view.setViewTopMarginInWindow

class PhotosCompletedFragment : BaseMvpFragment<PhotosCompleted.View, PhotosCompleted.Presenter>(),
    PhotosCompleted.View {

    companion object {

        fun newInstance(): PhotosCompletedFragment {
            return PhotosCompletedFragment()
        }

    }

    /**
     * Set only in onSetUpForLocus; logging before that throws UninitializedPropertyAccessException
     * because the property is lateinit.
     */
    private lateinit var analyticsLaterality: AnalyticsLaterality

    /**
     * Shared by the SHOW, HIDE and ABORTED events, so all three carry the same laterality.
     */
    private fun logAnalyticsOperation(operation: AnalyticsScreenOperation) {
        getRemoteCheckAnalyticsLogger().logReturnProcessorToEar(analyticsLaterality, operation)

    }

    override fun createPresenter(): PhotosCompleted.Presenter {
        return getPhotoComponent().photosCompletedPresenter()
    }

    override fun onCleared() {
        super.onCleared()

        // HIDE is logged after the base class cleanup runs.
        logAnalyticsOperation(AnalyticsScreenOperation.HIDE)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_photos_completed, container, false)
    }

    override fun onSetUpForLocus(locus: Locus, isBilateral: Boolean) {
        // Bilateral flag and locus are kept together so later events need no extra arguments.
        analyticsLaterality = AnalyticsLaterality(isBilateral, locus)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentPhotosCompletedBinding.bind(view)
        setUpRoundedScrollView(binding.layout, binding.layoutContent, binding.scroll)

        // In demo mode the top margin is 0; otherwise it comes from the scroll_content_margin
        // dimension.
        val margin =
            if (isDemoMode()) 0 else resources.getDimensionPixelOffset(R.dimen.scroll_content_margin)
        setViewTopMarginInWindow(binding.layout, isDemoMode(), margin)

        val toolbar = binding.toolbar
        setToolbarTopMarginInWindow(toolbar)
        // The toolbar is visible only in demo mode, and its navigation icon is removed so it
        // offers no up arrow.
        toolbar.visibility = if (!isDemoMode()) View.GONE else View.VISIBLE
        setupDemoModeMenuItem(toolbar)
        toolbar.navigationIcon = null

        // Converts the HTML string resource to styled text; trim drops leading and trailing
        // whitespace left around it.
        binding.txtMessage.text =
            CompatUtils.makeSpannedFromHtml(getString(R.string.remote_check_photos_completed_message)).trim()

        binding.btnContinue.setOnClickListener { presenter.processContinueClick() }

        // Back press leaves the whole remote check, not just this screen, and records the exit as
        // ABORTED.
        onBackPressedHandler = {
            with(requireActivity().getNavigation<RemoteCheckExitNavigation>()) { onExitRemoteCheck() }
            logAnalyticsOperation(AnalyticsScreenOperation.ABORTED)
        }

        // A null bundle means a fresh creation, so a recreated view does not log SHOW a second
        // time.
        if (savedInstanceState == null) {
            logAnalyticsOperation(AnalyticsScreenOperation.SHOW)
        }
    }

}
