/*
 * Shows the introduction screen of the home flow's data sharing step, with clinic id and name read
 * from the arguments set by newInstance. onViewCreated binds the inflated layout for the toolbar,
 * the scroll inset, a learn-more link handled by the presenter, a next button that forwards both
 * clinic values to navigation, and a background mirrored for right-to-left layouts. onStart hands
 * the clinic id to the presenter, which can call back onShowRemoteCheckPrivacy to open a URL.
 * Toolbar up and back exit the flow and log ABORTED, and SHOW and HIDE are logged as introduction
 * events.
 */
package com.privario.remotecheck.home.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.home.R
import com.privario.remotecheck.home.databinding.FragmentDataSharingIntroBinding
import com.privario.remotecheck.home.di.getHomeComponent
import com.privario.remotecheck.home.navigation.RemoteCheckHomeNavigation
import com.privario.remotecheck.home.screen.DataSharingIntro
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.util.FormatUtils
import com.privario.sabretooth.util.FormatUtils.setTextWithLink
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.startSafeUriIntent
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow
import com.privario.sabretooth.util.view.setViewTopMarginInWindow

/**
 * Data sharing introduction as part of Home flow.
 */
class DataSharingIntroFragment : BaseMvpFragment<DataSharingIntro.View, DataSharingIntro.Presenter>(),
    DataSharingIntro.View {

    /**
     * Read from the arguments on each access, with an empty string as fallback when a key is
     * absent.
     */
    private val clinicId get() = requireArguments().getString(ARG_CLINIC_ID, "")
    private val clinicName get() = requireArguments().getString(ARG_CLINIC_NAME, "")

    override fun createPresenter(): DataSharingIntro.Presenter =
        getHomeComponent().dataSharingIntroPresenter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // No binding is kept as a field; the view is bound locally in onViewCreated, so
        // onDestroyView needs no cleanup.
        return inflater.inflate(R.layout.fragment_data_sharing_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentDataSharingIntroBinding.bind(view).apply {
            setupToolbar(toolbar)

            setViewTopMarginInWindow(scroll)

            // A tap on the link text only notifies the presenter; any page is opened through the
            // view callback.
            txtLearnMore.setTextWithLink(
                R.string.home_message_data_sharing_learn_more,
                R.string.home_message_data_sharing_learn_more_link,
                R.color.link_white
            ) { presenter.processLearnMore() }

            btnDataSharingNext.setOnClickListener {
                with(requireActivity().getNavigation<RemoteCheckHomeNavigation>()) {
                    // Both values are forwarded; the name is not otherwise shown by this screen's
                    // code.
                    this@DataSharingIntroFragment.onDataSharingIntroNext(clinicId, clinicName)
                }
            }

            imgBackground.setMirrorWhenInRtlLayout(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every start, including a return from the background, so the presenter
        // may be started more than once for one view.
        presenter.start(clinicId)
    }

    override fun onShowRemoteCheckPrivacy(url: String) {
        startSafeUriIntent(url)
    }

    private fun setupToolbar(toolbar: Toolbar) {
        setToolbarTopMarginInWindow(toolbar)
        with(requireActivity().getNavigation<RemoteCheckHomeNavigation>()) {
            onHomeSetupToolbarNavigation(toolbar)
        }
        toolbar.setNavigationOnClickListener {
            onExit()
        }
        // System back takes the same exit path as the toolbar button.
        onBackPressedHandler = {
            onExit()
        }
    }

    override fun onFreshViewCreated() {
        super.onFreshViewCreated()
        logAnalyticsOperation(AnalyticsScreenOperation.SHOW)
    }

    override fun onCleared() {
        super.onCleared()
        logAnalyticsOperation(AnalyticsScreenOperation.HIDE)
    }

    private fun onExit() {
        with(requireActivity().getNavigation<RemoteCheckHomeNavigation>()) { onHomeExit() }
        logAnalyticsOperation(AnalyticsScreenOperation.ABORTED)
    }

    private fun logAnalyticsOperation(operation: AnalyticsScreenOperation) {
        // Uses the introduction logging method, so these events stay separate from those of the
        // consent screen.
        getRemoteCheckAnalyticsLogger().logThirdPartySharingIntroduction(operation)
    }

    companion object {
        private const val ARG_CLINIC_ID = "clinic_id"
        private const val ARG_CLINIC_NAME = "clinic_name"

        /**
         * Sets the only source of clinicId and clinicName; the keys must match the getters above.
         */
        fun newInstance(clinicId: String, clinicName: String) = DataSharingIntroFragment().apply {
            arguments = bundleOf(
                ARG_CLINIC_ID to clinicId,
                ARG_CLINIC_NAME to clinicName
            )
        }
    }
}
