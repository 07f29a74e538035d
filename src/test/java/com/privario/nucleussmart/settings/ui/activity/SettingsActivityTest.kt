/*
 * Drives SettingsActivity under Robolectric from the menu that openSettings returns, opening each
 * next screen from the intent that the current activity last started. The open helper checks that
 * an intent targets SettingsActivity and sets up a fresh controller. The screen extension takes
 * the one non-dialog fragment as the page being shown. clickEach repeats the click, start, title
 * and fragment-type checks for a map of preference keys. The processor tests take the demo
 * component's left connector and subscribe to connect() so that it syncs while settings are shown.
 * The last test hands a consent record to the data sync fragment and follows it to the clinic
 * sharing screen.
 */
package com.privario.nucleussmart.settings.ui.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import androidx.appcompat.app.AlertDialog
import com.privario.cdm.CDMOrganisation
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMPersonOrganisationRelationship
import com.privario.cdm.CDMRelationshipIdentifier
import com.privario.cdm.CDMRootIdentifier
import com.privario.clientremote.App
import com.privario.clientremote.di.MainAppComponent
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.nucleussmart.core.ui.fragment.DocumentViewFragment
import com.privario.nucleussmart.core.openSettings
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.settings.ui.activity.SettingsActivity.Type
import com.privario.nucleussmart.settings.ui.fragment.SettingsAboutFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsAppTermsAndConditionsFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsAudioStreamingFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsBilateralControlFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsDataSyncFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsFirmwareUpdateFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsNotificationsFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsProcessorSettingsFragment
import com.privario.nucleussmart.settings.ui.fragment.SettingsRegulatoryFragment
import com.privario.sabretooth.eventually
import com.privario.sabretooth.model.DataSharingConsentInformation
import com.privario.sabretooth.model.DataSharingConsentState
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.ProcessorBeepsVal
import com.privario.spapi.transport.simulated.SimulatedSpapiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

/**
 * Settings, in demo mode as the home's burger menu opens them: each entry of the settings menu and of the
 * about screen opens its screen under its title; the entries that demo mode hides or turns off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SettingsActivityTest {

    /**
     * JUnit runs this after each test, whether it passed or failed.
     */
    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    /**
     * The target is asserted before the activity is built, so an intent meant for another screen
     * fails here. setup() takes the activity through create, start and resume, and the controller
     * is returned so callers can pause and resume it later.
     */
    private fun open(intent: Intent): ActivityController<SettingsActivity> {
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
    }

    /**
     * single with a predicate throws unless exactly one non-dialog fragment is attached. An open
     * dialog fragment is ignored, but two pages at once fail the lookup.
     */
    private val SettingsActivity.screen get() = supportFragmentManager.fragments.single { it !is androidx.fragment.app.DialogFragment }

    /** Clicks each entry of [host]'s screen and checks that the settings screen it starts shows the [entries]' types. */
    private fun clickEach(host: ActivityController<SettingsActivity>, entries: Map<Int, Pair<Type, Class<out Fragment>>>) {
        // Entries are visited in the map's insertion order, and on each pass the preferences
        // screen is looked up again after the previous pass paused and resumed the host.
        entries.forEach { (key, expected) ->
            val (type, screen) = expected
            val preferences = host.get().screen as PreferenceFragmentCompat
            val entry = preferences.findPreference<Preference>(host.get().getString(key))!!
            // type.name becomes the failure message, so a failing entry is identified by its
            // screen type.
            assertTrue(type.name, entry.isEnabled && entry.isVisible)
            entry.performClick()
            // Idling runs the click's posted work, so the started intent is recorded before it is
            // read.
            shadowOf(android.os.Looper.getMainLooper()).idle()

            // nextStartedActivity removes the intent it returns, so each pass reads the intent its
            // own click started.
            val settings = open(shadowOf(host.get()).nextStartedActivity).get()
            // Each screen's title must come from its type's titleRes.
            assertEquals(settings.getString(type.titleRes), settings.title)
            assertTrue(type.name, screen.isInstance(settings.screen))
            // back on the menu, which takes clicks again once it resumes
            host.pause().resume()
        }
    }

    @Test
    fun settingsMenuOpensEachScreen() {
        // Kept as a controller, not an activity, so clickEach can pause and resume the menu
        // between clicks.
        val menu = openSettings()
        assertTrue(menu.get().screen is SettingsFragment)

        // Four entries are checked this way; each must be enabled and visible before it is
        // clicked.
        clickEach(menu, mapOf(
            R.string.pref_key_processor_settings_section to (Type.PROCESSOR_SETTINGS to SettingsProcessorSettingsFragment::class.java),
            R.string.pref_key_audio_streaming_section to (Type.AUDIO_STREAMING_SETTINGS to SettingsAudioStreamingFragment::class.java),
            R.string.pref_key_notifications_section to (Type.NOTIFICATIONS to SettingsNotificationsFragment::class.java),
            R.string.pref_key_about_section to (Type.ABOUT to SettingsAboutFragment::class.java),
        ))
        // demo mode turns the account entries off and hides firmware update, data sync and, on its one
        // processor, bilateral control
        val preferences = menu.get().screen as PreferenceFragmentCompat
        // Each preference is looked up by its key string, and the !! fails the test if a key is
        // missing from the menu.
        fun entry(key: Int) = preferences.findPreference<Preference>(menu.get().getString(key))!!
        listOf(R.string.pref_key_account_details, R.string.pref_key_logout, R.string.pref_key_account_deletion).forEach {
            // The account entries must still be present but disabled.
            assertFalse(entry(it).isEnabled)
        }
        listOf(R.string.pref_key_wfu_update_section, R.string.pref_key_data_sync_section, R.string.pref_key_bilateral_control_section).forEach {
            // These three are checked through eventually rather than asserted once, unlike the
            // account entries above.
            eventually { !entry(it).isVisible }
        }

        // their screens, started as the menu starts them
        mapOf<Type, Class<out Fragment>>(
            Type.BILATERAL_CONTROL to SettingsBilateralControlFragment::class.java,
            Type.FIRMWARE_UPDATE to SettingsFirmwareUpdateFragment::class.java,
            Type.DATA_SYNC to SettingsDataSyncFragment::class.java,
        ).forEach { (type, screen) ->
            SettingsActivity.start(menu.get(), type, true)
            // Each start call's intent is read back at once, so the screen checked belongs to that
            // call's type.
            val settings = open(shadowOf(menu.get()).nextStartedActivity).get()
            assertEquals(settings.getString(type.titleRes), settings.title)
            assertTrue(type.name, screen.isInstance(settings.screen))
        }
    }

    @Test
    fun aboutShowsTheAppAndOpensRegulatoryTermsAndLicences() {
        // .get() takes the activity itself, since this test never pauses the menu.
        val menu = openSettings().get()
        (menu.screen as PreferenceFragmentCompat).findPreference<Preference>(menu.getString(R.string.pref_key_about_section))!!.performClick()
        // The about screen stays a controller so that clickEach can pause and resume it.
        val about = open(shadowOf(menu).nextStartedActivity)
        val preferences = about.get().screen as SettingsAboutFragment
        // The version entry must have a summary, not merely exist.
        assertNotNull(preferences.findPreference<Preference>(about.get().getString(R.string.pref_key_app_version))!!.summary)
        // the diagnostics upload is off in demo mode
        assertFalse(preferences.findPreference<Preference>(about.get().getString(R.string.pref_key_app_diagnostics))!!.isEnabled)

        // The licences entry opens the ATTRIBUTIONS type, whose page is the shared
        // DocumentViewFragment rather than a settings-specific fragment.
        clickEach(about, mapOf(
            R.string.pref_key_app_regulatory to (Type.REGULATORY to SettingsRegulatoryFragment::class.java),
            R.string.pref_key_app_terms_of_use to (Type.TERMS_OF_USE to SettingsAppTermsAndConditionsFragment::class.java),
            R.string.pref_key_app_licences to (Type.ATTRIBUTIONS to DocumentViewFragment::class.java),
        ))
    }

    /** About, with the demo processor connected: it shows the information of the processor's implant. */
    @Test
    fun aboutShowsTheImplantInformationOfTheConnectedProcessor() {
        val menu = openSettings().get()
        (menu.screen as PreferenceFragmentCompat).findPreference<Preference>(menu.getString(R.string.pref_key_about_section))!!.performClick()
        val about = open(shadowOf(menu).nextStartedActivity).get()
        // blockingGet waits for the demo component's service value before the left connector is
        // taken from it.
        val processor = (about.application as App).getComponent<MainAppComponent>(ComponentKey.Demo, true)!!
            .provideBasicSpapiService().service.blockingGet().connectors[Locus.LEFT]
        // the home, under the settings, keeps the processor connected
        processor.connect().subscribe()
        // The implant group for the left side is looked up before the processor syncs; the check
        // below waits for it to become visible.
        val implant = (about.screen as PreferenceFragmentCompat).findPreference<Preference>(about.getString(R.string.pref_key_implant_info_group_left))!!
        // Both conditions are checked together, so the entry must be visible while the processor
        // is synced.
        eventually { processor.isSynced && implant.isVisible }
    }

    /** Processor settings: switching the beeps writes them to the demo processor. */
    @Test
    fun processorSettingsWriteTheBeepsToTheProcessor() {
        val menu = openSettings().get()
        // The processor settings entry is found by its key on the menu page.
        val entry = (menu.screen as PreferenceFragmentCompat).findPreference<Preference>(menu.getString(R.string.pref_key_processor_settings_section))!!
        entry.performClick()
        val settings = open(shadowOf(menu).nextStartedActivity).get()

        val processor = (settings.application as App).getComponent<MainAppComponent>(ComponentKey.Demo, true)!!
            .provideBasicSpapiService().service.blockingGet().connectors[Locus.LEFT]
        // the home, under the settings, keeps the processor connected
        processor.connect().subscribe()
        val beeps = (settings.screen as PreferenceFragmentCompat)
            .findPreference<TwoStatePreference>(settings.getString(R.string.pref_key_processor_beeps))!!
        // The lambda reads the processor's current beeps value each time it is called, so later
        // checks see updates.
        val enabled = { processor.processorBeeps.value == ProcessorBeepsVal.Enum.ENABLED }
        // the demo processor has its beeps on
        eventually { processor.isSynced && beeps.isVisible && beeps.isChecked && enabled() }

        // The click turns the switch off, and isChecked changes at once, before anything reaches
        // the processor.
        beeps.performClick()
        assertFalse(beeps.isChecked)
        // the simulated processor keeps the written setting and notifies it back to the app's processor state
        val stored = (processor.client.blockingGet() as SimulatedSpapiClient).spapiCore.configModel.processorSettingsModel
        // The write is confirmed at both ends: the simulated core's stored model holds DISABLED,
        // and the app's processor state no longer reads ENABLED.
        eventually { stored.processorBeeps.get() == ProcessorBeepsVal.Enum.DISABLED && !enabled() }
    }

    /**
     * Clinic data sharing, as the data sync settings open it for a clinic that asks for consent: it shows the
     * clinic and the request; not allowing asks to confirm, saves the answer and leaves the screen.
     */
    @Test
    fun clinicDataSharingAsksForTheClinicsConsent() {
        // Random UUIDs serve as the person and clinic identifiers; the relationship id is built
        // from the same pair.
        val person = CDMRootIdentifier<CDMPerson>(UUID.randomUUID())
        val clinic = CDMRootIdentifier<CDMOrganisation>(UUID.randomUUID())
        // The REQUESTED state decides which entries the sharing screen shows below.
        val info = DataSharingConsentInformation("Hill Clinic", DataSharingConsentState.REQUESTED,
            CDMPersonOrganisationRelationship(person, clinic, id = CDMRelationshipIdentifier(person, clinic)))
        val menu = openSettings().get()
        // Data sync is started directly, even though demo mode hides its entry in the menu.
        SettingsActivity.start(menu, Type.DATA_SYNC, true)
        val dataSync = open(shadowOf(menu).nextStartedActivity).get()
        (dataSync.screen as SettingsDataSyncFragment).onShowClinicDataSharing(info)
        // onShowClinicDataSharing starts another SettingsActivity, and its intent is read from the
        // data sync activity.
        val sharing = open(shadowOf(dataSync).nextStartedActivity).get()

        // The sharing screen takes the clinic's name as its title.
        assertEquals("Hill Clinic", sharing.title.toString())
        val preferences = sharing.screen as PreferenceFragmentCompat
        fun entry(key: Int) = preferences.findPreference<Preference>(sharing.getString(key))!!
        assertEquals(sharing.getString(R.string.settings_clinic_data_sharing_status_requested),
            entry(R.string.pref_key_clinic_data_sharing_status).summary.toString())
        // In the requested state, the allow entry is shown and the change-status entry is hidden.
        assertTrue(entry(R.string.pref_key_clinic_data_sharing_allow).isVisible)
        assertFalse(entry(R.string.pref_key_clinic_data_sharing_change_status).isVisible)

        // Not allowing first shows a confirmation dialog; its positive button confirms the
        // refusal.
        entry(R.string.pref_key_clinic_data_sharing_not_allow).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After the confirmation, the screen finishes on its own.
        eventually { sharing.isFinishing }
    }
}
