/*
 * Shows the data sync consent screen, sends each tap to the presenter and reshapes the layout when
 * the presenter calls back. There are three layouts. The first shows enable and "not now" with
 * continue hidden. onDataSyncAlreadyEnabled leaves only continue. onDataSyncNotEnabled swaps "not
 * now" for a "proceed without" button. The one continue button calls a different presenter method
 * depending on alreadyEnabled. tappedNotNow is written to the saved state and used to rebuild the
 * not-now layout after recreation. The host activity must implement EventListener, or attaching
 * fails.
 */
package com.privario.nucleussmart.datasyncconsent.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.privario.nucleussmart.core.startSafeUriIntent
import com.privario.nucleussmart.datasyncconsent.screen.DataSyncConsent
import com.privario.nucleussmart.datasyncconsent.util.analyticsLogger
import com.privario.nucleussmart.datasyncconsent.util.component
import com.privario.nucleussmart.onboarding.util.view.SharedElements
import com.privario.nucleussmart.sharedresources.R
import com.privario.nucleussmart.sharedresources.databinding.FragmentDataConsentBinding
import com.privario.nucleussmart.sharedresources.util.setPermissionsProcessorImage
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.TargetCastException

/**
 * Asks to turn data sync on. When it is already on (a carer whose cared-for person gave consent)
 * the screen only reminds of it; after "not now" it offers to go on without data sync.
 */
class DataSyncConsentFragment :
    BaseMvpFragment<DataSyncConsent.View, DataSyncConsent.Presenter>(),
    DataSyncConsent.View,
    SharedElements {

    companion object {

        /**
         * Argument key for the flag given to newInstance; read in onCheckEnableDataSyncRequired.
         */
        private const val ARG_DATA_SYNC_ENABLED = "DATA_SYNC_ENABLED"

        /**
         * Saved-state key holding tappedNotNow; onViewCreated reads it to restore the not-now
         * layout.
         */
        private const val STATE_TAPPED_NOT_NOW = "TAPPED_NOT_NOW"

        /**
         * The flag goes into the arguments, so it is still there when the system recreates the
         * fragment; the Bundle is sized for its one entry.
         */
        fun newInstance(dataSyncEnabled: Boolean): DataSyncConsentFragment =
            DataSyncConsentFragment().apply {
                arguments = Bundle(1).apply {
                    putBoolean(ARG_DATA_SYNC_ENABLED, dataSyncEnabled)
                }
            }
    }

    /**
     * Assigned in onAttach; it is lateinit, so reading it before attach throws.
     */
    private lateinit var eventListener: EventListener

    /**
     * Whether "not now" was tapped before data sync was turned on, for the analytics.
     */
    private var tappedNotNow = false

    /**
     * Set only by onDataSyncAlreadyEnabled; it decides whether continue means "continue" or
     * "proceed without data sync".
     */
    private var alreadyEnabled = false

    override val bindingWrapper: ViewBindingWrapper<FragmentDataConsentBinding> =
        ViewBindingWrapper(FragmentDataConsentBinding::inflate)

    /**
     * Looked up through the wrapper on every access rather than cached.
     */
    private val binding: FragmentDataConsentBinding
        get() = bindingWrapper.requireBinding()

    override fun createPresenter(): DataSyncConsent.Presenter = component.dataSyncConsentPresenter()

    /**
     * The rounded container and the enable button take part in shared element transitions.
     */
    override fun getSharedElements(): List<View> = listOf(binding.containerRounded, binding.btnEnable)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement EventListener fails here with TargetCastException, naming
        // the activity and the expected type, instead of failing later in onCompleted.
        eventListener = activity as? EventListener
            ?: throw TargetCastException(requireActivity(), EventListener::class)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().title = getString(R.string.data_sync_consent_title)

        with(binding) {
            txtAnchor.setText(R.string.data_sync_consent_message)
            btnEnable.setText(R.string.data_sync_consent_enable)
            btnNotNow.setText(R.string.onboarding_not_now)
            // Continue stays hidden until one of the two presenter callbacks shows it.
            btnContinue.visibility = View.GONE

            btnEnable.setOnClickListener {
                // Passing tappedNotNow lets analytics tell an enable after "not now" apart from a
                // direct enable.
                analyticsLogger.logDataSyncConsentUpliftEnabled(tappedNotNow)
                presenter.processEnableDataSync()
            }
            btnNotNow.setOnClickListener {
                analyticsLogger.logDataSyncConsentUpliftNotNow()
                presenter.processNotEnableDataSync()
            }
            btnContinue.setOnClickListener {
                // One button with two meanings: after onDataSyncAlreadyEnabled it continues; after
                // onDataSyncNotEnabled it proceeds without data sync.
                if (alreadyEnabled) presenter.processContinue() else presenter.processProceedWithoutDataSync()
            }
            btnLearnMore.setOnClickListener { presenter.processLearnMore() }
        }

        // The display event is logged only on first creation, not after a rotation. On recreation,
        // calling onDataSyncNotEnabled directly rebuilds the not-now layout and sets tappedNotNow
        // again, so it is saved again next time.
        if (savedInstanceState == null) {
            analyticsLogger.logDataSyncConsentUpliftDisplayed()
        } else if (savedInstanceState.getBoolean(STATE_TAPPED_NOT_NOW)) {
            onDataSyncNotEnabled()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only tappedNotNow is stored; alreadyEnabled is set again only through
        // onDataSyncAlreadyEnabled.
        outState.putBoolean(STATE_TAPPED_NOT_NOW, tappedNotNow)
    }

    override fun onCheckEnableDataSyncRequired() {
        // Hands the flag given to newInstance to the presenter; the default is false if the
        // argument is missing.
        presenter.processEnableDataSyncRequired(requireArguments().getBoolean(ARG_DATA_SYNC_ENABLED))
    }

    override fun onDataSyncAlreadyEnabled() {
        alreadyEnabled = true
        with(binding) {
            txtAnchor.setText(R.string.data_sync_consent_message_enabled)
            btnEnable.visibility = View.GONE
            btnNotNow.visibility = View.GONE
            btnContinue.setText(R.string.pairing_continue)
            btnContinue.visibility = View.VISIBLE
        }
    }

    override fun onDataSyncNotEnabled() {
        // The flag is set here, once the presenter reports the not-enabled state, and not in the
        // click listener. That makes it the value onSaveInstanceState stores. The enable button
        // stays visible, so the user can still turn data sync on.
        tappedNotNow = true
        with(binding) {
            txtAnchor.setText(R.string.data_sync_consent_message_not_enabled)
            btnNotNow.visibility = View.GONE
            btnContinue.setText(R.string.data_sync_consent_proceed_without)
            btnContinue.visibility = View.VISIBLE
        }
    }

    override fun onCompleted() {
        // Hands control back to the host activity once the consent step is over.
        eventListener.onDataSyncConsentCompleted()
    }

    override fun onShowLearnMore(url: String) {
        startSafeUriIntent(url)
    }

    override fun onShowProcessorModel(model: ProcessorModel) {
        binding.imgProcessor.setPermissionsProcessorImage(model)
    }

    interface EventListener {
        /**
         * The choice is saved (or could not be): the consent step is over.
         */
        fun onDataSyncConsentCompleted()
    }
}
