/*
 * Shows an about screen built from a preference XML resource, where taps are forwarded to the
 * presenter and the presenter pushes display updates back through the SettingsAbout.View
 * callbacks. Processor and implant details are kept in one preference group per Locus, and each
 * group is found by a key chosen from the locus. Group titles are rebuilt whenever laterality
 * changes. onCreatePreferences must load the XML before onViewCreated looks up rows and wires
 * listeners, and onViewCreated ends by handing the connection state to the presenter. Opening
 * another settings screen makes the main menu rows unselectable until onResume turns them back on.
 */
package com.privario.nucleussmart.settings.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import com.privario.nucleussmart.core.startSafeIntent
import com.privario.nucleussmart.core.util.toFormattedString
import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.settings.model.ImplantCheckStatus
import com.privario.nucleussmart.settings.model.ImplantInformationValue
import com.privario.nucleussmart.settings.screen.SettingsAbout
import com.privario.nucleussmart.settings.ui.activity.SettingsActivity
import com.privario.nucleussmart.settings.util.getComponent
import com.privario.nucleussmart.settings.util.isServiceConnected
import com.privario.nucleussmart.settings.util.analytics.AnalyticsAboutMenuButton
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.model.CompanyIdentifier
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.model.ProductType
import com.privario.sabretooth.model.Recipient
import com.privario.sabretooth.ui.fragment.BaseMvpPreferenceFragment
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.FormatUtils
import com.privario.spapi.`val`.BatteryHealthStatusRatingVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.FirmwareVersionVal
import java.util.Locale

class SettingsAboutFragment : BaseMvpPreferenceFragment<SettingsAbout.View, SettingsAbout.Presenter>(),
                                        SettingsAbout.View {

    /*
     * Members
     */

    /** Controls whether preferences should respond to selection */
    private var preferencesSelectable = true

    /*
     * Interface / abstract
     */

    override fun createPresenter(): SettingsAbout.Presenter {
        // The presenter comes from the settings component rather than being built here, so its
        // dependencies are supplied by that component.
        return getComponent().settingsAboutPresenter()
    }

    /*
     * Message / Alert display
     */

    override fun onCopiedToClipboard(field: String) {
        // The field name is not used, so the same fixed message appears for every row that is
        // copied.
        Toast.makeText(context, R.string.settings_copied_to_clipboard, Toast.LENGTH_SHORT).show()
    }

    override fun onShowBuildInfo(buildInfo: String) {
        Toast.makeText(context, buildInfo, Toast.LENGTH_SHORT).show()
    }


    /*
     * Creation / initialisation
     */

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // load the preferences
        setPreferencesFromResource(R.xml.preference_about, rootKey)
    }

    /**
     * Listeners are attached only after super.onViewCreated, because the preference rows from
     * onCreatePreferences must already exist to be looked up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // disable within demo mode
        diagnostics?.isEnabled = !requireActivity().isDemoMode()

        // Returning true marks the click as handled, so the preference does no default handling
        // after the presenter call.
        diagnostics?.setOnPreferenceClickListener {
            presenter.diagnostics()
            true
        }

        regulatory?.setOnPreferenceClickListener {
            presenter.regulatory()
            true
        }

        privacyPolicy?.setOnPreferenceClickListener {
            presenter.privacyPolicy()
            true
        }

        termsOfUse?.setOnPreferenceClickListener {
            presenter.termsOfUse()
            true
        }

        licences?.setOnPreferenceClickListener {
            presenter.attributions()
            true
        }

        // add the copy-to-clipboard helpers
        val clipboardHelperPreferenceList = mutableListOf<Preference>(
            findPreference(R.string.pref_key_app_mobile_device)
        )

        // Adds the serial row from each locus's processor group, so the left and right serial
        // numbers can both be copied.
        Locus.values.map {
            clipboardHelperPreferenceList.add(findProcessorInfoGroup(it).findPreference(R.string.pref_key_processor_info_serial))
        }

        // The copy reads the row's title and summary at tap time, so it copies whatever value the
        // latest onUpdate callback displayed.
        for (preference in clipboardHelperPreferenceList) {
            preference.setOnPreferenceClickListener {
                copyToClipboard(it)
                true
            }
        }

        // Set mode based on connectivity
        presenter.setMode(this.isServiceConnected)
    }

    override fun onResume() {
        // we can now make the preferences selectable
        super.onResume()
        // Undoes the setPreferencesSelectable(false) from showSetting, so that after returning
        // from a SettingsActivity the menu rows respond to taps again.
        setPreferencesSelectable(true)
    }

    /*
     * Menu header display
     */

    override fun onUpdateAppMobileDevice(mobileDevice: String?) {
        // A null device name falls back to the not-available text, so the row is not left with a
        // stale or blank summary.
        findPreference(R.string.pref_key_app_mobile_device).summary = mobileDevice ?: getString(R.string.settings_about_app_mobile_device_not_available)
    }

    override fun onUpdateAppVersion(version: String) {
        findPreference(R.string.pref_key_app_version).summary = version
    }

    /*
     * Laterality menu management
     */

    override fun onUpdateLaterality(laterality: Laterality) {
        // Both locus groups are retitled on every laterality change, including a group that is
        // currently hidden, so its title is correct once it is shown.
        Locus.values.map {
            findProcessorInfoGroup(it).title = getProcessorInfoGroupTitle(laterality, it)
            findImplantInfoGroup(it).title = getImplantInfoGroupTitle(laterality, it)
        }
    }

    /*
     * Processor battery health menu management
     */

    override fun onUpdateBatteryHealthRating(rating: BatteryHealthStatusRatingVal.Enum, locus: Locus) {

        // Get the resources
        val (titleId, subTextId) = when (rating) {
            // Maps the rating to a pair of title and summary strings: CRITICAL gives the
            // needs-attention text, the three POOR levels share the okay text, UNKNOWN and GOOD
            // share the good text, and DEPLETED gives the unable-to-charge text.
            BatteryHealthStatusRatingVal.Enum.CRITICAL -> {
                Pair(R.string.settings_about_processor_battery_health_needs_attention_state_title,
                        R.string.settings_about_processor_battery_health_needs_attention_state_summary)
            }
            BatteryHealthStatusRatingVal.Enum.POOR,
            BatteryHealthStatusRatingVal.Enum.VERY_POOR,
            BatteryHealthStatusRatingVal.Enum.EXTREMELY_POOR -> {
                Pair(R.string.settings_about_processor_battery_health_okay_state_title,
                        R.string.settings_about_processor_battery_health_okay_state_summary)
            }
            BatteryHealthStatusRatingVal.Enum.UNKNOWN,
            BatteryHealthStatusRatingVal.Enum.GOOD -> {
                Pair(R.string.settings_about_processor_battery_health_good_state_title,
                        R.string.settings_about_processor_battery_health_good_state_summary)
            }
            BatteryHealthStatusRatingVal.Enum.DEPLETED -> {
                Pair(R.string.settings_about_processor_battery_health_unable_to_charge_state_title,
                        R.string.settings_about_processor_battery_health_unable_to_charge_state_summary)
            }
        }

        // Build the summary
        val builder = SpannableStringBuilder()
        builder.append(getString(titleId))
        // The span covers only index 1, the second newline, and shrinks it to 30% size. The gap
        // between the title and the summary is therefore smaller than a full blank line.
        val separator = SpannableString("\n\n")
        separator.setSpan(RelativeSizeSpan(0.3f), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(separator)
        builder.append(getString(subTextId))

        // Add Replace Battery learn more (when required) and update listener
        val clickListener = when (rating) {
            // UNKNOWN and GOOD get a listener that only consumes the click. This replaces any
            // learn-more listener left from an earlier, worse rating, so a row that has recovered
            // no longer opens the battery page.
            BatteryHealthStatusRatingVal.Enum.UNKNOWN,
            BatteryHealthStatusRatingVal.Enum.GOOD -> {
                // Build empty learn more option
                Preference.OnPreferenceClickListener {
                    true
                }
            }
            else -> {
                // Build learn more option
                builder.apply {
                    // Every other rating also gets a full-size blank line and the learn-more text.
                    // For example, VERY_POOR shows the okay title, the okay summary and then learn
                    // more. getText keeps any styling in that string resource.
                    append("\n\n")
                    append(getText(R.string.settings_about_processor_battery_learn_more_title))
                }

                // Add listener
                Preference.OnPreferenceClickListener {
                    presenter.processReplaceProcessorBatteryLearnMorePressed()
                    true
                }
            }
        }

        // Set Replace Battery learn more option properties
        val group = findProcessorInfoGroup(locus)
        // The !! throws if the locus group has no battery-health row, so the XML must define one
        // in each group.
        group.findPreference<Preference>(group.context.getString(R.string.pref_key_processor_battery_health))!!
                .onPreferenceClickListener = clickListener
        // Setting the summary through this helper also makes the group and the row visible.
        setProcessorInfoGroupItemSummary(R.string.pref_key_processor_battery_health, builder, locus)
    }

    /**
     * The URL comes from the presenter and is opened with an ACTION_VIEW intent.
     */
    override fun onStartReplaceProcessorBatteryLearnMore(url: String) {
        // open up the battery replacement web site if possible
        val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
        startSafeIntent(intent)
    }

    /*
     * Firmware menu management
     */

    override fun onEnableFirmwareVersion() {
        // respond to firmware pressed - retrieve further information
        Locus.values.forEach { locus ->
            val group = findProcessorInfoGroup(locus)
            // The firmware rows get their click listeners only when the presenter calls this
            // method. Until then, this code gives them no click handling.
            group.findPreference<Preference>(group.context.getString(R.string.pref_key_processor_info_firmware))!!
                    .setOnPreferenceClickListener {
                        presenter.processFirmwareVersionPressed(locus)
                        true
                    }
        }
    }

    /*
     * Implant menu management
     */

    override fun onShowImplantInformation(information: ImplantInformationValue?, locus: Locus) {
        // The group is shown even when information is null. In that case the model, type and
        // status rows are hidden and only the unavailable row is visible. With data, the reverse
        // is true.
        findImplantInfoGroup(locus).apply {
            // display the group
            isVisible = true

            // display and set the model
            findPreference<Preference>(context.getString(R.string.pref_key_implant_info_model))!!.apply {
                summary = information?.model?.description
                isVisible = information != null
            }

            // display and set the type
            findPreference<Preference>(context.getString(R.string.pref_key_implant_info_type))!!.apply {
                summary = information?.type?.description
                isVisible = information != null
            }

            // display and set the implant check status
            findPreference<Preference>(context.getString(R.string.pref_key_implant_info_status))!!.apply {
                summary =
                        information?.checkStatus?.let { getImplantCheckStatusSummary(it) }
                isVisible = information != null
            }

            // only display the unavailable message when we have a locus but no information
            findPreference<Preference>(context.getString(R.string.pref_key_implant_info_unavailable))!!.apply {
                isVisible = information == null
            }
        }
    }

    /*
     * Processor menu management
     */

    override fun onUpdateRecipientInfo(recipient: Recipient, locus: Locus) {
        // update the displayed recipient details
        val name = getString(R.string.settings_about_processor_name_summary, recipient.firstName, recipient.lastName)
        // The name is built from a format string resource that takes the first name and the last
        // name as its arguments.
        setProcessorInfoGroupItemSummary(R.string.pref_key_processor_info_name, name, locus)
    }

    /**
     * The version value is converted to display text by toFormattedString before it is set on the
     * firmware row.
     */
    override fun onUpdateFirmware(version: FirmwareVersionVal, locus: Locus) {
        // update the displayed firmware version
        setProcessorInfoGroupItemSummary(R.string.pref_key_processor_info_firmware, version.toFormattedString(), locus)
    }

    override fun onUpdateDeviceInfo(deviceNumber: DeviceNumberVal, locus: Locus) {
        // set the model name & device serial
        setProcessorInfoGroupItemSummary(R.string.pref_key_processor_info_model, getDeviceModel(deviceNumber), locus)

        // If FormatUtils returns no serial for this device number, the row shows the unsupported
        // text instead of staying empty.
        setProcessorInfoGroupItemSummary(R.string.pref_key_processor_info_serial,
                FormatUtils.getDeviceSerial(deviceNumber) ?:
                getString(R.string.settings_about_processor_serial_unsupported_summary),
                locus)
    }

    /*
     * Navigation to other screens
     */

    override fun onStartDiagnostics() {
        // Each navigation handler logs its analytics button before it opens the target screen.
        logAboutMenuButtonPressed(AnalyticsAboutMenuButton.DIAGNOSTICS)
        showSetting(SettingsActivity.Type.DIAGNOSTICS)
    }

    override fun onStartRegulatory() {
        logAboutMenuButtonPressed(AnalyticsAboutMenuButton.REGULATORY)
        showSetting(SettingsActivity.Type.REGULATORY)
    }

    /**
     * Unlike the other items, the privacy policy opens an external URL supplied by the presenter
     * instead of a SettingsActivity screen.
     */
    override fun onStartPrivacyPolicy(url: String) {
        logAboutMenuButtonPressed(AnalyticsAboutMenuButton.PRIVACY_POLICY)
        val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
        startSafeIntent(intent)
    }

    override fun onStartTermsOfUse() {
        logAboutMenuButtonPressed(AnalyticsAboutMenuButton.TERMS_OF_SERVICE)
        showSetting(SettingsActivity.Type.TERMS_OF_USE)
    }

    override fun onStartAttributions() {
        logAboutMenuButtonPressed(AnalyticsAboutMenuButton.ATTRIBUTIONS)
        showSetting(SettingsActivity.Type.ATTRIBUTIONS)
    }

    /*
     * Clipboard
     */

    private fun copyToClipboard(preference: Preference) {
        // A null title or summary is passed as an empty string, so the presenter always receives
        // two non-null values.
        presenter.copyToClipboard(preference.title?.toString() ?: "", preference.summary?.toString() ?: "")
    }

    /*
     * Error display
     */

    override fun showError(e: SettingsAbout.Error) {
        // The qualified super selects the default showError from SettingsAbout.View rather than
        // any version inherited from the base fragment.
        super<SettingsAbout.View>.showError(e)
    }

    /*
     * Utilities
     */

    /**
     * Enable/disable the preference to respond for click events.
     *
     * @param enable [Boolean]
     */
    private fun setPreferencesSelectable(enable: Boolean) {
        // Only the five main menu rows are toggled. The copy rows and the per-locus processor rows
        // keep their selectable state.
        preferencesSelectable = enable
        diagnostics?.isSelectable = enable
        regulatory?.isSelectable = enable
        privacyPolicy?.isSelectable = enable
        termsOfUse?.isSelectable = enable
        licences?.isSelectable = enable
    }

    private fun logAboutMenuButtonPressed(button: AnalyticsAboutMenuButton) {
        getComponent().provideSettingsAnalyticsLogger().logAboutMenuButtonPressed(button)
    }

    private fun showSetting(type: SettingsActivity.Type) {
        // The current connection state is passed to the new screen. The menu rows are then
        // disabled, so further taps are ignored until onResume enables them again.
        SettingsActivity.start(requireActivity(), type, isServiceConnected)
        setPreferencesSelectable(false)
    }

    private fun getFormattedGroupTitle(laterality: Laterality,
                                       locus: Locus,
                                       @StringRes titleResId: Int,
                                       @StringRes lateralityTitleResId: Int): Spanned {
        // A Unilateral laterality uses the plain title. Any other laterality fills the laterality
        // format with the locus colour as hex, the uppercased locus name and the plain title. The
        // result is then parsed as HTML, so the format can carry markup such as a colour.
        var title = getString(titleResId)
        if (laterality !is Laterality.Unilateral) {
            title = getString(
                    lateralityTitleResId,
                    ResourceUtils.convertToHexColor(requireContext(), ResourceUtils.getLocusColor(laterality, locus)),
                    getString(ResourceUtils.getLocusName(locus)).uppercase(Locale.ROOT),
                    title)
        }
        // Both branches go through HTML parsing, so markup in the plain title resource is also
        // rendered rather than shown as text.
        return CompatUtils.makeSpannedFromHtml(title)
    }

    private fun getProcessorInfoGroupTitle(laterality: Laterality, locus: Locus): Spanned {
        return getFormattedGroupTitle(
                laterality, locus,
                R.string.settings_about_processor_info_title,
                R.string.settings_about_processor_info_title_laterality)
    }

    private fun getImplantInfoGroupTitle(laterality: Laterality, locus: Locus): Spanned {
        return getFormattedGroupTitle(
                laterality, locus,
                R.string.settings_about_implant_info_title,
                R.string.settings_about_implant_info_title_laterality)
    }

    /**
     * Each !! throws if a field of the device number is missing, or if its code has no matching
     * enum value.
     */
    private fun getDeviceModel(deviceNumber: DeviceNumberVal): String {
        // retrieve the model enumerations
        val companyIdentifier = CompanyIdentifier.find(deviceNumber.companyIdentifier!!.get().toInt())!!
        val productModel = ProcessorModel.find(deviceNumber.productModel!!.get())!!
        val productType = ProductType.find(deviceNumber.productType!!.get().toInt())!!

        // based on the model enumerations retrieve the model name and generate the summary text
        return if ((companyIdentifier == CompanyIdentifier.PRIVARIO) && ((productType == ProductType.SOUND_PROCESSOR) || (productType == ProductType.VSP))) {
            val nameId = ResourceUtils.getProcessorModelNameResId(productModel)
            val modelId = ResourceUtils.getProcessorModelResId(productModel)

            // Both format strings take the model name first and the model identifier second. They
            // differ only between sound processors and VSP.
            getString(if (productType == ProductType.SOUND_PROCESSOR) {
                R.string.settings_about_processor_model_value
            } else {
                R.string.settings_about_processor_model_value_vsp
            },
                    getString(nameId),
                    getString(modelId))
        } else {
            getString(R.string.processor_model_unknown)
        }
    }

    /**
     * Uses the same layout as the battery summary: the status text, a newline pair whose second
     * newline is shrunk to 30%, and then the note shared by all statuses.
     */
    private fun getImplantCheckStatusSummary(checkStatus: ImplantCheckStatus): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        val resId = when (checkStatus) {
            ImplantCheckStatus.UNCONFIRMED   -> R.string.settings_about_implant_info_status_unconfirmed
            ImplantCheckStatus.CONFIRMED     -> R.string.settings_about_implant_info_status_confirmed
            ImplantCheckStatus.INCORRECT_SIDE-> R.string.settings_about_implant_info_status_incorrect_side
            ImplantCheckStatus.NOT_WORKING   -> R.string.settings_about_implant_info_status_not_working
        }

        builder.append(getString(resId))

        SpannableString("\n\n").apply {
            setSpan(RelativeSizeSpan(0.3f), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(this)
        }

        builder.append(getString(R.string.settings_about_implant_info_status_note))

        return builder
    }

    /*
     * Preference utilities
     */

    private val diagnostics: Preference
        get() = findPreference(R.string.pref_key_app_diagnostics)

    private val regulatory: Preference
        get() = findPreference(R.string.pref_key_app_regulatory)

    private val privacyPolicy: Preference
        get() = findPreference(R.string.pref_key_app_privacy_policy)

    private val termsOfUse: Preference
        get() = findPreference(R.string.pref_key_app_terms_of_use)

    private val licences: Preference
        get() = findPreference(R.string.pref_key_app_licences)

    private fun findImplantInfoGroup(locus: Locus): PreferenceGroup {
        // The when covers both Locus values, so every locus maps to either the left or the right
        // group key.
        return findPreferenceAs(when (locus) {
            Locus.LEFT  -> R.string.pref_key_implant_info_group_left
            Locus.RIGHT -> R.string.pref_key_implant_info_group_right
        }) as PreferenceGroup
    }

    private fun findProcessorInfoGroup(locus: Locus): PreferenceGroup {
        // Left and right processor details live in separate groups, so an update for one locus
        // never touches the other side's rows.
        return findPreferenceAs(when (locus) {
            Locus.LEFT  -> R.string.pref_key_processor_info_group_left
            Locus.RIGHT -> R.string.pref_key_processor_info_group_right
        }) as PreferenceGroup
    }

    /**
     * Every update sets the group and the row visible. A group or row that the XML hides therefore
     * appears once the first value for it arrives.
     */
    private fun setProcessorInfoGroupItemSummary(@StringRes key: Int, fieldSummary: CharSequence, locus: Locus) {
        findProcessorInfoGroup(locus).apply {
            // display the group
            isVisible = true

            // set the visibility and field-specific summary
            findPreference<Preference>(context.getString(key))!!.apply {
                // The summary accepts any CharSequence, so spanned text from the battery summary
                // keeps its relative-size gap.
                summary = fieldSummary
                isVisible = true
            }
        }
    }

    /*
     * Static
     */

    companion object {

        /**
         * Creates a new instance of the `SettingsAboutFragment`.
         *
         * @param connected [Boolean] flag that indicates if the service is connected
         */
        fun newInstance(connected: Boolean = true): SettingsAboutFragment =
                SettingsAboutFragment().apply { isServiceConnected = connected }
    }
}
