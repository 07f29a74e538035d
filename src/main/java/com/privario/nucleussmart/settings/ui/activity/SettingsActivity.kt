/*
 * Hosts one settings screen. start writes the Type ordinal, the connected flag and optional
 * fragment arguments into the intent, and the type getter reads the ordinal back on each use. That
 * same type sets the title, names the analytics screen and picks the entry fragment, so the three
 * always match.
 */
package com.privario.nucleussmart.settings.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.core.isConnected
import com.privario.nucleussmart.core.setConnected
import com.privario.nucleussmart.core.startDemoableActivity
import com.privario.nucleussmart.core.ui.activity.delegate.AnalyticsDelegate
import com.privario.nucleussmart.core.ui.fragment.DocumentViewFragment
import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.settings.model.analyticsScreen
import com.privario.nucleussmart.settings.ui.fragment.SettingsAboutFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsAccountDeletionFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsAppTermsAndConditionsFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsAudioStreamingFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsBilateralControlFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsClinicDataSharingFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsDataSyncFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsDiagnosticsFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsFirmwareUpdateFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsNotificationsFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsProcessorSettingsFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsRegulatoryFragment
import com.privario.sabretooth.ui.activity.ActivityLifecycleDelegate
import com.privario.sabretooth.ui.activity.BasicContainerActivity
import com.privario.sabretooth.util.HomeButtonMode

/**
 * Hosts one settings screen, chosen by the extra `TYPE` (the ordinal of [Type]; other parts start
 * it by class name with that ordinal). Without the extra it shows the settings menu.
 */
class SettingsActivity : BasicContainerActivity() {

    /**
     * The settings screens. Other parts start them by ordinal (audio streaming is 8, the payments
     * terms of use 13), so the order stays.
     */
    enum class Type(@StringRes val titleRes: Int) {
        /**
         * Ordinal 0 is also the value used when the intent carries no type extra.
         */
        SETTING(R.string.nav_settings),
        ABOUT(R.string.settings_section_about),
        DATA_SYNC(R.string.settings_section_data_sync),
        CLINIC_DATA_SHARING(R.string.settings_clinic_data_sharing_title),
        FIRMWARE_UPDATE(R.string.settings_section_firmware_update),
        BILATERAL_CONTROL(R.string.settings_section_bilateral_control),
        NOTIFICATIONS(R.string.settings_section_notifications),
        PROCESSOR_SETTINGS(R.string.settings_section_processor_settings),
        AUDIO_STREAMING_SETTINGS(R.string.settings_section_audio_streaming),
        DIAGNOSTICS(R.string.settings_section_diagnostics),
        REGULATORY(R.string.settings_section_regulatory),
        TERMS_OF_USE(R.string.settings_section_terms_of_use),
        ATTRIBUTIONS(R.string.settings_section_licences),
        PAYMENTS_TERMS_OF_USE(R.string.settings_payments_terms_of_use_title),
        ACCOUNT_DELETION(R.string.settings_section_account_deletion)
    }

    /**
     * The home button acts as back here.
     */
    override val homeButtonMode: HomeButtonMode = HomeButtonMode.BACK

    /**
     * The lambda reads type only when the delegate asks for it, so the intent is already available
     * by then.
     */
    override val lifecycleDelegate: List<ActivityLifecycleDelegate> = listOf(
        AnalyticsDelegate { type.analyticsScreen }
    )

    /**
     * This is recomputed from the intent on each access. A missing extra gives SETTING, and an
     * ordinal outside 0 to 14 makes the array index throw.
     */
    private val type: Type
        get() = Type.values()[intent.getIntExtra(EXTRA_TYPE, Type.SETTING.ordinal)]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title comes from the type's own string, so the title of each screen is set in the
        // enum.
        setTitle(type.titleRes)
    }

    /**
     * The when is exhaustive over Type, so a new constant fails to compile until it gets a
     * fragment here. Four screens (about, firmware update, processor settings and audio streaming)
     * take the connected flag that start put on the intent.
     */
    override fun createEntryFragment(): Fragment = when (type) {
        Type.SETTING -> SettingsFragment.newInstance()
        Type.ABOUT -> SettingsAboutFragment.newInstance(isConnected)
        Type.DATA_SYNC -> SettingsDataSyncFragment.newInstance()
        // This is null when start was called without params, as the extra is then never written.
        Type.CLINIC_DATA_SHARING -> SettingsClinicDataSharingFragment.newInstance(intent.getBundleExtra(EXTRA_PARAMS))
        Type.FIRMWARE_UPDATE -> SettingsFirmwareUpdateFragment.newInstance(isConnected)
        Type.BILATERAL_CONTROL -> SettingsBilateralControlFragment.newInstance()
        Type.NOTIFICATIONS -> SettingsNotificationsFragment.newInstance()
        Type.PROCESSOR_SETTINGS -> SettingsProcessorSettingsFragment.newInstance(isConnected)
        Type.AUDIO_STREAMING_SETTINGS -> SettingsAudioStreamingFragment.newInstance(isConnected)
        Type.DIAGNOSTICS -> SettingsDiagnosticsFragment.newInstance()
        Type.REGULATORY -> SettingsRegulatoryFragment.newInstance()
        Type.TERMS_OF_USE -> SettingsAppTermsAndConditionsFragment.newInstance()
        // Attributions and payments terms of use both show an HTML string resource in the shared
        // document view instead of a dedicated fragment.
        Type.ATTRIBUTIONS -> createDocumentFragment(R.string.settings_attributions)
        Type.PAYMENTS_TERMS_OF_USE -> createDocumentFragment(R.string.settings_payments_terms_of_use)
        Type.ACCOUNT_DELETION -> SettingsAccountDeletionFragment.newInstance()
    }

    /**
     * A document shown from an HTML string resource.
     */
    private fun createDocumentFragment(@StringRes htmlRes: Int): Fragment {
        val html = getString(htmlRes)
        return DocumentViewFragment().apply {
            // The document type writes itself into the new bundle, and that bundle becomes the
            // fragment's arguments.
            arguments = Bundle().apply { DocumentViewFragment.DocType.RawHtml(html).toBundle(this) }
        }
    }

    companion object {
        /**
         * Keys shared by start, which writes the intent, and the type getter and
         * createEntryFragment, which read it.
         */
        private const val EXTRA_TYPE = "TYPE"
        private const val EXTRA_PARAMS = "PARAMS"

        /**
         * Opens the settings screen of [type]; [connected] tells it whether the processors service
         * is connected, [params] are the arguments of its fragment.
         */
        fun start(activity: Activity, type: Type, connected: Boolean, params: Bundle? = null) {
            // The ordinal is written rather than the enum itself, and params are put only when
            // non-null.
            activity.startDemoableActivity(
                Intent(activity, SettingsActivity::class.java)
                    .putExtra(EXTRA_TYPE, type.ordinal)
                    .setConnected(connected)
                    .apply { params?.let { putExtra(EXTRA_PARAMS, it) } }
            )
        }
    }
}
