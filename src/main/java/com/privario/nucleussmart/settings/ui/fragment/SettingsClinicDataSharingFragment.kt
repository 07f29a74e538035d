/*
 * Shows the data-sharing consent screen for one clinic. A caller builds arguments with
 * createParams and passes them to newInstance, and createPresenter copies them into the
 * presenter's clinicId, clinicName and consentState. The presenter then calls onSetClinicName and
 * onSetConsentState, which set the title and status and choose between an allow/not-allow pair and
 * a single change-status item. Clicks go back to presenter methods, onConfirmDisableDataSharing
 * asks before processDisableDataSharingConfirmed is called, and onConsentSaved navigates back.
 */
package com.privario.nucleussmart.settings.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import com.privario.cdm.CDMRootIdentifier
import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.startSafeUriIntent
import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.settings.screen.SettingsClinicDataSharing
import com.privario.nucleussmart.settings.util.getComponent
import com.privario.sabretooth.model.DataSharingConsentInformation
import com.privario.sabretooth.model.DataSharingConsentState
import com.privario.sabretooth.model.DataSharingConsentState.DENIED
import com.privario.sabretooth.model.DataSharingConsentState.GIVEN
import com.privario.sabretooth.model.DataSharingConsentState.REQUESTED
import com.privario.sabretooth.ui.fragment.BaseMvpPreferenceFragment
import com.privario.sabretooth.util.CompatUtils

class SettingsClinicDataSharingFragment :
    BaseMvpPreferenceFragment<SettingsClinicDataSharing.View, SettingsClinicDataSharing.Presenter>(),
    SettingsClinicDataSharing.View {

    override fun createPresenter(): SettingsClinicDataSharing.Presenter {
        return getComponent(this).settingsClinicDataSharingPresenter().also {
            // requireArguments throws if no Bundle was set, so newInstance(null) makes presenter
            // creation fail here.
            requireArguments().run {
                it.clinicId = CDMRootIdentifier(getString(ARG_CLINIC_ID, ""))
                it.clinicName = getString(ARG_CLINIC_NAME, "")
                // The state travels as an enum ordinal. A missing key reads as 0, the first
                // constant, and a value outside the enum's range throws, so the enum order must
                // match between createParams and this read.
                it.consentState = DataSharingConsentState.values()[getInt(ARG_CONSENT_STATE)]
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_clinic_data_sharing, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        learnMoreView.let { preference ->
            val html = "<u>" +
                    getString(R.string.settings_data_privacy_learn_more) +
                    "</u>"
            // The underline tags make the learn-more summary render underlined through the
            // HTML-to-spanned helper.
            preference.summary = CompatUtils.makeSpannedFromHtml(html)
            preference.setOnPreferenceClickListener {
                presenter.processLearnMoreClick()
                true
            }
        }
    }

    override fun onSetClinicName(clinicName: String) {
        requireActivity().setTitle(clinicName)
    }

    override fun onSetConsentState(consentState: DataSharingConsentState) {
        statusView.apply {
            summary = getString(
                when (consentState) {
                    REQUESTED -> R.string.settings_clinic_data_sharing_status_requested
                    GIVEN -> R.string.settings_clinic_data_sharing_status_enabled
                    DENIED -> R.string.settings_clinic_data_sharing_status_disabled
                }
            )
        }

        val isRequested = consentState == REQUESTED

        // Allow / not allow are offered only while consent is pending; otherwise a single toggle is shown.
        allowDataSharingView.apply {
            isVisible = isRequested
            // Each onSetConsentState call replaces the click listeners set by the previous call.
            setOnPreferenceClickListener {
                presenter.processEnableDataSharing()
                true
            }
        }

        notAllowDataSharingView.apply {
            isVisible = isRequested
            setOnPreferenceClickListener {
                presenter.processDisableDataSharing()
                true
            }
        }

        changeStatusView.apply {
            isVisible = !isRequested
            // While consent is REQUESTED the item is hidden and keeps any earlier title and
            // listener, which are left unchanged.
            if (!isRequested) {
                title = getString(
                    if (consentState == GIVEN) {
                        R.string.settings_clinic_data_sharing_disable
                    } else {
                        R.string.settings_clinic_data_sharing_enable
                    }
                )
                setOnPreferenceClickListener {
                    // GIVEN gives a "disable" title and routes to processDisableDataSharing, and
                    // DENIED gives "enable" and routes to processEnableDataSharing.
                    when (consentState) {
                        GIVEN -> presenter.processDisableDataSharing()
                        else -> presenter.processEnableDataSharing()
                    }
                    true
                }
            }
        }
    }

    override fun onShowLearnMore(url: String) {
        startSafeUriIntent(url)
    }

    override fun onConfirmDisableDataSharing() {
        // Only the positive button reports back to the presenter; the negative button has no
        // listener and just dismisses the dialog.
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.settings_clinic_data_sharing_disable_title)
            .setMessage(R.string.settings_clinic_data_sharing_disable_message)
            .setPositiveButton(R.string.settings_clinic_data_sharing_disable_button_primary_text) { _, _ ->
                presenter.processDisableDataSharingConfirmed()
            }
            .setNegativeButton(R.string.settings_clinic_data_sharing_disable_button_secondary_text, null)
            .show()
    }

    override fun onConsentSaved() {
        // The navigation object is the receiver here so that its onSettingsBack can be called with
        // this fragment as the receiver.
        requireContext().getNavigation().run { this@SettingsClinicDataSharingFragment.onSettingsBack() }
    }

    override fun showError(e: SettingsClinicDataSharing.Error) {
        super.showError(e)
    }

    /**
     * These getters look up the preference by key resource on each access and are used only after
     * preferences are inflated.
     */
    private val allowDataSharingView: Preference
        get() = findPreference(R.string.pref_key_clinic_data_sharing_allow)

    private val changeStatusView: Preference
        get() = findPreference(R.string.pref_key_clinic_data_sharing_change_status)

    private val learnMoreView: Preference
        get() = findPreference(R.string.pref_key_clinic_data_sharing_learn_more)

    private val notAllowDataSharingView: Preference
        get() = findPreference(R.string.pref_key_clinic_data_sharing_not_allow)

    private val statusView: Preference
        get() = findPreference(R.string.pref_key_clinic_data_sharing_status)

    companion object {

        private const val ARG_CLINIC_ID = "clinic_id"
        private const val ARG_CLINIC_NAME = "clinic_name"
        private const val ARG_CONSENT_STATE = "consent_state"

        fun newInstance(params: Bundle?): SettingsClinicDataSharingFragment {
            return SettingsClinicDataSharingFragment().apply {
                arguments = params
            }
        }

        fun createParams(info: DataSharingConsentInformation): Bundle {
            return Bundle().apply {
                // The clinic id is stored as its raw string and rebuilt into a CDMRootIdentifier
                // in createPresenter, and the state is stored as its ordinal.
                putString(ARG_CLINIC_ID, info.clinicId.value.rawString)
                putString(ARG_CLINIC_NAME, info.clinicName)
                putInt(ARG_CONSENT_STATE, info.consentState.ordinal)
            }
        }
    }
}
