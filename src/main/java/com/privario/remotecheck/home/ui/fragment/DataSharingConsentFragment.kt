/*
 * Shows the consent screen for sharing data with a clinic, whose id and name come only from the
 * argument bundle built by newInstance. onViewCreated fills the consent layout: the clinic name
 * goes into HTML-formatted text, the learn-more link goes to the presenter, the enable button
 * passes the clinic id to navigation, and "not now" opens a dialog. The dialog's answer comes back
 * through dialogEventsHandlers, which either accepts consent or leaves the home flow. The
 * presenter answers through onShowProcessorModel and onShowLearnMore, and SHOW, HIDE and ABORTED
 * screen events are all logged through one helper.
 */
package com.privario.remotecheck.home.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import com.privario.nucleussmart.sharedresources.databinding.FragmentDataConsentBinding
import com.privario.nucleussmart.sharedresources.util.setPermissionsProcessorImage
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.utils.DialogEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsInterceptor
import com.privario.remotecheck.core.utils.OtherDialogEventsHandler
import com.privario.remotecheck.core.utils.RemoteCheckHomeDialogNotifier
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.home.R
import com.privario.remotecheck.home.databinding.FragmentDataSharingConsentBinding
import com.privario.remotecheck.home.di.getHomeComponent
import com.privario.remotecheck.home.navigation.RemoteCheckHomeNavigation
import com.privario.remotecheck.home.screen.DataSharingConsent
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.FormatUtils
import com.privario.sabretooth.util.FormatUtils.setTextWithLink
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.startSafeUriIntent
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow
import com.privario.sabretooth.util.view.setViewTopMarginInWindow

/**
 * Data sharing Consent Screen, allows for user entering the consent for data
 * sharing purpose
 */
class DataSharingConsentFragment :
    BaseMvpFragment<DataSharingConsent.View, DataSharingConsent.Presenter>(), DataSharingConsent.View,
    DialogEventsInterceptor {

    private val dialogNotifier = RemoteCheckHomeDialogNotifier()

    /**
     * Returns true, marking the event handled, only for DIALOG_ID_DATA_SHARING_NOT_ENABLED, and
     * false for any other id; a true actionType gives consent for clinicId, while false exits
     * home.
     */
    override val dialogEventsHandlers: Array<DialogEventsHandler> = arrayOf(
        OtherDialogEventsHandler { dialogId, actionType ->
            if (dialogId == DIALOG_ID_DATA_SHARING_NOT_ENABLED) {
                if (actionType) {
                    with(requireActivity().getNavigation<RemoteCheckHomeNavigation>()) {
                        onDataSharingConsentGiven(clinicId)
                    }
                } else {
                    with(requireActivity().getNavigation<RemoteCheckHomeNavigation>()) { onHomeExit() }
                }
                true
            } else {
                false
            }
        }
    )

    /**
     * Each access reads the arguments again, falling back to an empty string when the key is
     * absent; requireArguments throws if the fragment was created without an arguments bundle.
     */
    private val clinicId get() = requireArguments().getString(ARG_CLINIC_ID, "")
    private val clinicName get() = requireArguments().getString(ARG_CLINIC_NAME, "")

    /**
     * Held from onCreateView until onDestroyView so presenter callbacks can reach imgProcessor; it
     * is nulled so no views are kept after the view is destroyed.
     */
    private var dataConsentBinding: FragmentDataConsentBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        dataConsentBinding = null
    }

    override fun createPresenter(): DataSharingConsent.Presenter =
        getHomeComponent().dataSharingConsentPresenter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentDataSharingConsentBinding.inflate(layoutInflater, container, false)
        // Set here as well as in onViewCreated, so the binding already exists before onViewCreated
        // runs.
        dataConsentBinding = binding.dataConsentLayout

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds again to the inflated view to reach the toolbar and the scroll container for
        // window top-margin adjustment.
        val binding = FragmentDataSharingConsentBinding.bind(view).apply {
            setupToolbar(toolbar)
            setViewTopMarginInWindow(dataConsentLayout.scroll)
        }

        dataConsentBinding = binding.dataConsentLayout.apply {
            imgCloudLogo.setImageResource(R.drawable.data_sharing_cloud_logo)

            // The clinic name is put into the string resource first, then the result is parsed as
            // HTML so markup in the resource renders as styling.
            txtAnchor.text = CompatUtils.makeSpannedFromHtml(getString(R.string.data_sharing_consent_text, clinicName))

            // A tap on the link text only notifies the presenter; opening a page happens later
            // through the onShowLearnMore callback.
            btnLearnMore.setTextWithLink(
                R.string.data_sharing_consent_learn_more,
                R.string.data_sharing_consent_learn_more_link,
                R.color.link_white
            ) { presenter.processLearnMore() }

            btnEnable.setOnClickListener {
                with(requireActivity().getNavigation<RemoteCheckHomeNavigation>()) {
                    // Inside with, onDataSharingConsentGiven resolves as a member extension of the
                    // navigation object and is called with this fragment as its receiver.
                    this@DataSharingConsentFragment.onDataSharingConsentGiven(clinicId)
                }
            }

            btnNotNow.setOnClickListener {
                // The dialog result comes back through dialogEventsHandlers, matched by this same
                // id.
                dialogNotifier.showDataSharingNotEnabledDialog(this@DataSharingConsentFragment, DIALOG_ID_DATA_SHARING_NOT_ENABLED)
            }
        }
    }

    /**
     * The toolbar up button and system back both go through onExit, so either path leaves home and
     * logs ABORTED.
     */
    private fun setupToolbar(toolbar: Toolbar) {
        setToolbarTopMarginInWindow(toolbar)
        with(requireActivity().getNavigation<RemoteCheckHomeNavigation>()) {
            onHomeSetupToolbarNavigation(toolbar)
        }
        toolbar.setNavigationOnClickListener {
            onExit()
        }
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

    override fun onShowProcessorModel(model: ProcessorModel) {
        // Must be called only while the view exists, between onCreateView and onDestroyView;
        // otherwise the binding is null and the unwrap throws.
        dataConsentBinding!!.imgProcessor.setPermissionsProcessorImage(model)
    }

    override fun onShowLearnMore(url: String) {
        startSafeUriIntent(url)
    }

    /**
     * Navigation runs before the ABORTED event is logged.
     */
    private fun onExit() {
        with(requireActivity().getNavigation<RemoteCheckHomeNavigation>()) { onHomeExit() }
        logAnalyticsOperation(AnalyticsScreenOperation.ABORTED)
    }

    private fun logAnalyticsOperation(operation: AnalyticsScreenOperation) {
        getRemoteCheckAnalyticsLogger().logThirdPartySharingPermission(operation)
    }

    companion object {
        private const val ARG_CLINIC_ID = "clinic_id"
        private const val ARG_CLINIC_NAME = "clinic_name"
        /**
         * The same value is used to show the dialog and to match its result in the handler, so
         * both must stay in step.
         */
        private val DIALOG_ID_DATA_SHARING_NOT_ENABLED: UByte = 1u

        /**
         * Sets the only source of clinicId and clinicName; the keys must match the getters above.
         */
        fun newInstance(clinicId: String, clinicName: String) = DataSharingConsentFragment().apply {
            arguments = bundleOf(
                ARG_CLINIC_ID to clinicId,
                ARG_CLINIC_NAME to clinicName
            )
        }
    }
}
