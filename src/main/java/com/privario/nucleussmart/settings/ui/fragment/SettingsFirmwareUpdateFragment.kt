/*
 * Drives the firmware update settings screen as the view half of an MVP pair: the presenter
 * reports update state through callbacks, and each callback rewrites the title, summary or
 * visibility of preferences inflated from preference_firmware_update. Most states come in three
 * variants: no side (unilateral), one locus, and both sides. onViewCreated sets default
 * visibility, wires clicks to the presenter, and only then calls presenter.setMode with the
 * connection flag given to newInstance. The rows are looked up by key string on every access, so
 * they can be used only after onCreatePreferences has inflated the hierarchy.
 */
package com.privario.nucleussmart.settings.ui.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.core.content.res.ResourcesCompat
import androidx.preference.Preference
import com.privario.nucleussmart.core.model.WfuScreen
import com.privario.nucleussmart.core.ui.activity.FirmwareReleaseNotesActivity
import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.settings.screen.SettingsFirmwareUpdate
import com.privario.nucleussmart.settings.ui.preference.ExtendedPreference
import com.privario.nucleussmart.settings.ui.preference.WfuProgressPreference
import com.privario.nucleussmart.settings.util.getComponent
import com.privario.nucleussmart.settings.util.isServiceConnected
import com.privario.nucleussmart.sharedresources.util.getLocusText
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseMvpPreferenceFragment
import com.privario.sabretooth.util.getLocusValue
import java.util.concurrent.TimeUnit

/**
 * A [BaseMvpPreferenceFragment] for displaying firmware update settings.
 */
class SettingsFirmwareUpdateFragment :
    BaseMvpPreferenceFragment<SettingsFirmwareUpdate.View, SettingsFirmwareUpdate.Presenter>(),
    SettingsFirmwareUpdate.View {

    /**
     * Each getter resolves its preference again on every read instead of caching it, so these work
     * only once the XML has been set in onCreatePreferences.
     */
    private val giveConsent: Preference
        get() = findPreference(R.string.pref_key_wfu_give_consent)
    private val learnMore: Preference
        get() = findPreference(R.string.pref_key_wfu_learn_more)
    private val preparingUpdate: ExtendedPreference
        get() = findPreferenceAs(R.string.pref_key_wfu_preparing_update)
    private val progressLeft: WfuProgressPreference
        get() = findPreferenceAs(R.string.pref_key_wfu_progress_left)
    private val progressRight: WfuProgressPreference
        get() = findPreferenceAs(R.string.pref_key_wfu_progress_right)
    private val updatePreparationSummary: Preference
        get() = findPreference(R.string.pref_key_wfu_update_preparation_summary)
    private val updateState: Preference
        get() = findPreference(R.string.pref_key_wfu_update_state)

    /**
     * Any locus other than LEFT maps to the right progress row.
     */
    private fun getProgress(locus: Locus) =
        if (locus == Locus.LEFT) progressLeft else progressRight

    /**
     * Formats remaining time from milliseconds, with seconds truncated. Under 55 s it shows
     * seconds, for example 54,999 ms gives 54 seconds. From 55 s up it shows truncated minutes
     * plus one: 55,000 ms gives 0 + 1 = 1 minute, 60,000 ms gives 2 minutes and 125,000 ms gives 3
     * minutes.
     */
    private fun getLeftTime(millis: Long): String {
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis).toInt()

        return if (seconds < SECONDS_UNIT_THRESHOLD) {
            // The count is passed twice, once to pick the plural form and once as the format
            // argument.
            resources.getQuantityString(R.plurals.settings_wfu_seconds_left, seconds, seconds)
        } else {
            // The added minute keeps the 55–59 s range from showing zero minutes.
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millis).toInt() + 1
            resources.getQuantityString(R.plurals.settings_wfu_minutes_left, minutes, minutes)
        }
    }

    /**
     * isBoth is checked before locus, so a both-sides call ignores any locus. The title is cleared
     * so that only the summary text shows.
     */
    private fun onUpdateAvailable(isBoth: Boolean, locus: Locus?) {
        updateState.title = null
        updateState.summary = when {
            isBoth -> {
                getText(R.string.settings_wfu_firmware_available_bilateral_both)
            }
            locus != null -> {
                // Both the left and right variants go to getLocusValue, and its result goes to
                // getLocusText.
                getLocusText(locus, getLocusValue(locus, R.string.settings_wfu_firmware_available_bilateral_left, R.string.settings_wfu_firmware_available_bilateral_right))
            }
            else -> {
                getText(R.string.settings_wfu_firmware_available_unilateral)
            }
        }
    }

    /**
     * Shared by the three onShowPreparationSummary variants; the preparation row shows only a
     * summary, never a title.
     */
    private fun onUpdating(updatePreparationText: CharSequence) {
        updatePreparationSummary.isVisible = true
        updatePreparationSummary.title = null
        updatePreparationSummary.summary = updatePreparationText
    }

    /**
     * Hides the preparation row, and the reboot message takes over the updateState row's title and
     * summary.
     */
    private fun onWaitingForReboot(newTitle: CharSequence, newSummary: CharSequence) {
        updatePreparationSummary.isVisible = false
        updateState.title = newTitle
        updateState.summary = newSummary
    }

    override fun createPresenter(): SettingsFirmwareUpdate.Presenter =
        getComponent().settingsFirmwareUpdatePresenter()

    override fun onChangeProgressVisibility(locus: Locus, visible: Boolean, isUnilateral: Boolean) {
        val progress = getProgress(locus)
        progress.isVisible = visible
        // A unilateral setup passes null rather than the locus as the label.
        progress.setLabelLocus(if (isUnilateral) null else locus)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_firmware_update, rootKey)
    }

    override fun onFirmwareEstimatedTimeCalculating(locus: Locus) {
        // Only the title is passed, so the progress value is left as it was.
        getProgress(locus).setProgress(title = getText(R.string.settings_wfu_progress_calculating))
    }

    override fun onFirmwareEstimatedTimeChanged(locus: Locus, estimatedTimeLeft: Long) {
        getProgress(locus).setProgress(title = getLeftTime(estimatedTimeLeft))
    }

    override fun onFirmwareProgressStateChanged(locus: Locus, progress: Float) {
        // Only the progress value is passed, so the time-left title stays.
        getProgress(locus).setProgress(progress = progress)
    }

    override fun onFirmwareUpdateAvailable() {
        onUpdateAvailable(isBoth = false, locus = null)
    }

    override fun onFirmwareUpdateAvailable(locus: Locus) {
        onUpdateAvailable(isBoth = false, locus = locus)
    }

    override fun onFirmwareUpdateAvailableBoth() {
        onUpdateAvailable(isBoth = true, locus = null)
    }

    override fun onFirmwareUpdateNotAvailable() {
        updateState.setTitle(R.string.settings_wfu_state_up_to_date_unilateral)
        // The summary is cleared so that no text from an earlier state, such as a disconnect
        // summary, stays under the up-to-date title.
        updateState.summary = null
    }

    override fun onFirmwareUpdateNotAvailable(locus: Locus) {
        updateState.title = getLocusText(locus, getLocusValue(locus, 
            R.string.settings_wfu_state_up_to_date_bilateral_left,
            R.string.settings_wfu_state_up_to_date_bilateral_right))
        updateState.summary = null
    }

    override fun onFirmwareUpdateNotAvailableBoth() {
        updateState.setTitle(R.string.settings_wfu_state_up_to_date_bilateral_both)
        updateState.summary = null
    }

    override fun onGiveConsentVisibilityChanged(visible: Boolean) {
        giveConsent.isVisible = visible
    }

    override fun onHidePreparationSummary() {
        updatePreparationSummary.isVisible = false
    }

    override fun onLearnMore() {
        FirmwareReleaseNotesActivity.start(requireActivity())
    }

    override fun onLearnMoreVisibilityChanged(visible: Boolean) {
        learnMore.isVisible = visible
    }

    /**
     * The spinner widget is built once, the first time the row is shown while widgetView is null,
     * and is reused afterwards. Hiding the row leaves the widget in place.
     */
    override fun onPreparingUpdateVisibilityChanged(visible: Boolean) {
        preparingUpdate.isVisible = visible
        with(preparingUpdate) {
            if (visible && widgetView == null) {
                val progressBar = ProgressBar(requireActivity())
                val color = ResourcesCompat.getColor(progressBar.resources, R.color.privario_yellow, requireContext().theme)
                // A single empty state set matches every state, so the spinner is tinted yellow in
                // all states.
                progressBar.indeterminateTintList = ColorStateList(Array(1) { intArrayOf() }, intArrayOf(color))
                // The spinner is kept out of accessibility services.
                progressBar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                widgetView = progressBar
            }
        }
    }

    override fun onProcessorDisconnected(isBleOn: Boolean) {
        updateState.setTitle(R.string.settings_wfu_disconnected_unilateral_title)
        // When Bluetooth is off, the summary uses the same BLE-off string as the both-sides case.
        updateState.setSummary(if (isBleOn) R.string.settings_wfu_disconnected_unilateral_summary else R.string.settings_wfu_disconnected_ble_off_summary)
    }

    override fun onProcessorsDisconnectedBoth(isBleOn: Boolean) {
        updateState.setTitle(R.string.settings_wfu_disconnected_bilateral_both_title)
        updateState.setSummary(if (isBleOn) R.string.settings_wfu_disconnected_bilateral_both_summary else R.string.settings_wfu_disconnected_ble_off_summary)
    }

    override fun onSetGiveConsentSummary() {
        giveConsent.summary = getText(R.string.settings_wfu_agree_to_update_summary_one)
    }

    override fun onSetGiveConsentSummaryBoth() {
        giveConsent.summary = getText(R.string.settings_wfu_agree_to_update_summary_both)
    }

    override fun onShowPreparationSummary() {
        onUpdating(updatePreparationText = getText(R.string.settings_wfu_update_preparation_unilateral_summary))
    }

    override fun onShowPreparationSummary(locus: Locus) {
        onUpdating(updatePreparationText = getLocusText(locus, getLocusValue(locus, 
            R.string.settings_wfu_update_preparation_bilateral_left_summary,
            R.string.settings_wfu_update_preparation_bilateral_right_summary)))
    }

    override fun onShowPreparationSummaryBoth() {
        onUpdating(updatePreparationText = getText(R.string.settings_wfu_update_preparation_bilateral_both_summary))
    }

    override fun onUpgradeAborted(locus: Locus) {
        getProgress(locus).setProgress(title = getText(R.string.settings_wfu_progress_restarting))
    }

    /**
     * Defaults are applied before presenter.setMode. If setMode reported state at once and the
     * defaults ran after it, they would overwrite what the presenter had just set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        giveConsent.isVisible = false
        // Returning true marks the click as handled.
        giveConsent.setOnPreferenceClickListener {
            presenter.giveConsent()
            true
        }

        updatePreparationSummary.isVisible = false
        learnMore.isVisible = false
        learnMore.setOnPreferenceClickListener {
            presenter.learnMore()
            // The learn-more tap is logged to analytics after the presenter has been told about
            // it.
            getComponent().provideSettingsAnalyticsLogger().logWfuLearnMorePressed(WfuScreen.FIRMWARE_UPDATE)
            true
        }

        // Both progress rows start hidden until onChangeProgressVisibility shows them.
        for (locus in Locus.values) {
            getProgress(locus).isVisible = false
        }

        // The connection flag set by newInstance decides the mode the presenter starts in.
        presenter.setMode(isServiceConnected)
    }

    override fun onWaitingForReboot() {
        onWaitingForReboot(
            getText(R.string.settings_wfu_waiting_for_reboot_unilateral_title),
            getText(R.string.settings_wfu_waiting_for_reboot_unilateral_summary))
    }

    /**
     * Both the title and the summary are picked per locus from separate left and right resources.
     */
    override fun onWaitingForReboot(locus: Locus) {
        onWaitingForReboot(
            getLocusText(locus, getLocusValue(locus, 
                R.string.settings_wfu_waiting_for_reboot_bilateral_left_title,
                R.string.settings_wfu_waiting_for_reboot_bilateral_right_title)),
            getLocusText(locus, getLocusValue(locus, 
                R.string.settings_wfu_waiting_for_reboot_bilateral_left_summary,
                R.string.settings_wfu_waiting_for_reboot_bilateral_right_summary))
        )
    }

    override fun onWaitingForRebootBoth() {
        onWaitingForReboot(getText(R.string.settings_wfu_waiting_for_reboot_bilateral_both_title),
            getText(R.string.settings_wfu_waiting_for_reboot_bilateral_both_summary))
    }

    override fun showError(e: SettingsFirmwareUpdate.Error) {
        // Picks the default implementation from the View interface explicitly.
        super<SettingsFirmwareUpdate.View>.showError(e)
    }

    companion object {
        /**
         * Seconds below which getLeftTime shows seconds instead of minutes.
         */
        private const val SECONDS_UNIT_THRESHOLD = 55

        /**
         * Creates a new instance of [SettingsFirmwareUpdateFragment].
         */
        fun newInstance(connected: Boolean = true): SettingsFirmwareUpdateFragment {
            // The flag is stored on the new instance before it is attached and is read in
            // onViewCreated. It defaults to connected.
            return SettingsFirmwareUpdateFragment().apply { isServiceConnected = connected }
        }
    }
}
