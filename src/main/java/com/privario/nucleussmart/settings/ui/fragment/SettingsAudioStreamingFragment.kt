/*
 * Shows, for each side of a Locus pair, an audio streaming status on a preference screen, plus
 * whether system sounds are on, all driven by a presenter. onViewCreated attaches click listeners
 * that forward to the presenter and log analytics, then calls presenter.setMode. The presenter
 * answers through the View callbacks: one of three onAshaStateChanged variants,
 * onSystemSoundsEnabled, or an onShow* request that opens a settings screen, a URL or the setup
 * flow. Each side reuses three preferences: a name title, a state row and an extra-info row.
 * showAshaState makes the side's group visible and then overwrites those rows on every render. Two
 * helpers add spans to resource text at named Annotation ranges.
 */
package com.privario.nucleussmart.settings.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.text.Annotation
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.startSafeIntent
import com.privario.nucleussmart.core.startSafeUriIntent
import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.settings.model.toAnalytics
import com.privario.nucleussmart.settings.screen.SettingsAudioStreaming
import com.privario.nucleussmart.settings.util.getComponent
import com.privario.nucleussmart.settings.util.isServiceConnected
import com.privario.nucleussmart.sharedresources.util.getColoredLocusName
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.model.AshaState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.Locus.LEFT
import com.privario.sabretooth.model.Locus.RIGHT
import com.privario.sabretooth.ui.fragment.BaseMvpPreferenceFragment
import com.privario.sabretooth.util.createSpannedStringWithIcon
import com.privario.sabretooth.util.getStreamingSettingsDrawable
import com.privario.sabretooth.util.SystemSound

/**
 * Serves as the presenter's View contract. Every findPreference lookup below depends on the keys
 * in preference_audio_streaming, so a renamed key breaks that lookup.
 */
class SettingsAudioStreamingFragment : BaseMvpPreferenceFragment<SettingsAudioStreaming.View, SettingsAudioStreaming.Presenter>(), SettingsAudioStreaming.View {

    /**
     * Must run before onViewCreated, because the listeners and titles set there look up
     * preferences from this hierarchy.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_audio_streaming, rootKey)
    }

    /**
     * The presenter is built by the component that getComponent returns for this fragment.
     */
    override fun createPresenter(): SettingsAudioStreaming.Presenter = getComponent(this).settingsAudioStreamingPresenter()

    /**
     * Maps a side to the key of its name-title preference; LEFT and RIGHT are the only branches.
     */
    private fun getLocusNameTitlePreference(locus: Locus): Preference = findPreference(
            when (locus) {
                LEFT -> R.string.pref_key_processor_info_group_left
                RIGHT -> R.string.pref_key_processor_info_group_right
            }
    )

    /**
     * Returns the side's extra-info row, which sits under the state row and carries the secondary
     * text and icon.
     */
    private fun getStreamingStateExtraInfoPreference(locus: Locus): Preference = findPreference(
            when (locus) {
                LEFT -> R.string.pref_key_audio_streaming_streaming_extra_info_left
                RIGHT -> R.string.pref_key_audio_streaming_streaming_extra_info_right
            }
    )

    /**
     * Returns the side's state row, which is the row the click listener in onViewCreated is
     * attached to.
     */
    private fun getStreamingStatePreference(locus: Locus): Preference = findPreference(
            when (locus) {
                LEFT -> R.string.pref_key_audio_streaming_streaming_state_left
                RIGHT -> R.string.pref_key_audio_streaming_streaming_state_right
            }
    )

    /**
     * System sounds has a single state and extra-info pair, shared by both sides.
     */
    private fun getSystemSoundsExtraInfo(): Preference = findPreference(R.string.pref_key_audio_streaming_system_sounds_extra_info)
    private fun getSystemSoundsState(): Preference = findPreference(R.string.pref_key_audio_streaming_system_sounds_state)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each side's click captures its own locus, so a tap on the left state row calls
        // processAshaStateClick(LEFT) and logs LEFT. Returning true marks the click as handled.
        for (locus in Locus.values) {
            getStreamingStatePreference(locus).setOnPreferenceClickListener {
                presenter.processAshaStateClick(locus)
                getComponent(this).provideSettingsAnalyticsLogger().logStreamingStatePressed(locus)
                true
            }
            getLocusNameTitlePreference(locus).title = getColoredLocusName(locus)
        }
        getSystemSoundsState().setOnPreferenceClickListener {
            presenter.processSystemSoundsClick()
            getComponent(this).provideSettingsAnalyticsLogger().logSystemSoundsClicked()
            true
        }

        // Called after the listeners and titles are in place, so any callbacks it triggers land on
        // a screen that is already set up.
        presenter.setMode(isServiceConnected)
    }

    /**
     * Both sides are shown with their name titles visible, and each gets its own state with the
     * one-side wording.
     */
    override fun onAshaStateChanged(state: BiPair<AshaState>) {
        for (locus in Locus.values) {
            showAshaState(locus, state[locus], isLocusNameVisible = true, onBothSide = false)
        }
    }

    /**
     * Only one side is shown, so its name title is hidden and the opposite side's group is hidden
     * as well.
     */
    override fun onAshaStateChanged(state: AshaState, locus: Locus) {
        showAshaState(locus, state, isLocusNameVisible = false, onBothSide = false)
        showGroup(locus.opposite, isVisible = false)
    }

    /**
     * A state shared by both sides is drawn once, in the LEFT group, with the both-side wording.
     * For example, both Inactive shows inactive_summary_both on the left and hides the right
     * group.
     */
    override fun onAshaStateChangedBoth(state: AshaState) {
        showAshaState(LEFT, state, isLocusNameVisible = false, onBothSide = true)
        showGroup(RIGHT, isVisible = false)
    }

    /**
     * Order matters here. showGroup makes all three rows visible, including the name title, and
     * the next line then sets the title's real visibility. The state renderers may hide rows
     * again: Unknown hides the whole group and SpDisconnected hides the state row.
     */
    private fun showAshaState(
            locus: Locus,
            state: AshaState,
            isLocusNameVisible: Boolean,
            onBothSide: Boolean
    ) {
        showGroup(locus, true)
        getLocusNameTitlePreference(locus).isVisible = isLocusNameVisible
        when (state) {
            is AshaState.Incompatible -> showIncompatibleState(state, locus, onBothSide)
            is AshaState.StreamingState -> showStreamingState(state, locus, onBothSide)
        }
    }

    /**
     * Shows or hides the three rows of one side together.
     */
    private fun showGroup(locus: Locus, isVisible: Boolean) {
        getLocusNameTitlePreference(locus).isVisible = isVisible
        getStreamingStatePreference(locus).isVisible = isVisible
        getStreamingStateExtraInfoPreference(locus).isVisible = isVisible
    }

    /**
     * Only the firmware case has separate one-side and both-side wording; the OS cases use one
     * string each.
     */
    private fun showIncompatibleState(state: AshaState.Incompatible, locus: Locus, onBothSide: Boolean) {
        val summary = when (state) {
            AshaState.Incompatible.IncompatibleOs -> R.string.settings_audio_streaming_incompatibility_os
            AshaState.Incompatible.IncompatibleFirmware -> if (onBothSide) {
                R.string.settings_audio_streaming_incompatibility_firmware_both
            } else {
                R.string.settings_audio_streaming_incompatibility_firmware_one
            }
            AshaState.Incompatible.IncompatibleOsAndFirmware -> R.string.settings_audio_streaming_incompatibility_os_and_firmware
        }

        // Incompatible states are logged here, and streaming states are logged at the end of
        // showStreamingState, so each render logs once.
        getComponent(this).provideSettingsAnalyticsLogger().logAudioStreamingSettings(locus, state.toAnalytics())
        getStreamingStatePreference(locus).run {
            isVisible = true
            // The title and icon are cleared because this same row may still hold them from an
            // earlier streaming render.
            title = null
            val text = getText(summary)
            // The summary is underlined only at its learn_more annotation.
            this.summary = text.underlineText()
            icon = null
            // Selectable, so the tap reaches the listener from onViewCreated and the presenter.
            isSelectable = true
        }
        // Incompatible states have no secondary text, so the extra-info row is hidden.
        getStreamingStateExtraInfoPreference(locus).isVisible = false
    }

    private fun showStreamingState(state: AshaState.StreamingState, locus: Locus, onBothSide: Boolean) {
        val streamingStatePreference: Preference = getStreamingStatePreference(locus)
        val streamingStateExtraInfoPreference = getStreamingStateExtraInfoPreference(locus)

        // Resets the extra-info row on every render, because SpDisconnected sets its title. Its
        // visibility was already restored by showGroup in showAshaState.
        streamingStateExtraInfoPreference.run {
            title = null
            onPreferenceClickListener = null
            setIcon(R.drawable.ic_streaming_info)
            isSelectable = false
        }

        when (state) {
            is AshaState.StreamingState.Active -> {
                // Picks a pair of resource ids, summary and extra info, by onBothSide.
                val (summary, extraInfo) = if (onBothSide) {
                    Pair(
                            R.string.settings_audio_streaming_streaming_active_summary_both,
                            R.string.settings_audio_streaming_streaming_active_extra_info_both
                    )
                } else {
                    Pair(
                            R.string.settings_audio_streaming_streaming_active_summary_one,
                            R.string.settings_audio_streaming_streaming_active_extra_info_one
                    )
                }

                streamingStatePreference.run {
                    setTitle(R.string.settings_audio_streaming_streaming_active_title)
                    // The summary comes from createSpannedStringWithIcon, given the summary
                    // resource and the streaming settings drawable.
                    this.summary = createSpannedStringWithIcon(requireContext(), summary, requireContext().getStreamingSettingsDrawable())
                    setIcon(R.drawable.ic_streaming_active)
                }
                streamingStateExtraInfoPreference.setSummary(extraInfo)
            }

            is AshaState.StreamingState.Inactive -> {
                streamingStatePreference.run {
                    setTitle(R.string.settings_audio_streaming_streaming_inactive_title)
                    setSummary(if (onBothSide) R.string.settings_audio_streaming_streaming_inactive_summary_both else R.string.settings_audio_streaming_streaming_inactive_summary_one)
                    setIcon(R.drawable.ic_streaming_inactive)
                }
                // The inactive state has no extra info.
                streamingStateExtraInfoPreference.isVisible = false
            }

            is AshaState.StreamingState.BondedAndNotSetUp -> {
                streamingStatePreference.run {
                    // Title and summary are picked by onBothSide; in each branch both names point
                    // to the same resource.
                    val (title, summary) = if (onBothSide) {
                        Pair(
                                R.string.settings_audio_streaming_not_working_summary_both,
                                R.string.settings_audio_streaming_not_working_summary_both
                        )
                    } else {
                        Pair(
                                R.string.settings_audio_streaming_not_working_summary_one,
                                R.string.settings_audio_streaming_not_working_summary_one
                        )
                    }
                    this.setTitle(title)
                    // getText keeps any styling spans from the resource, unlike a plain string
                    // lookup.
                    setSummary(getText(summary))
                    setIcon(R.drawable.ic_streaming_exclamation)
                }
                // The extra info is also read with getText, so its resource spans are kept.
                streamingStateExtraInfoPreference.setSummary(getText(R.string.settings_audio_streaming_not_working_extra_info))
            }

            is AshaState.StreamingState.NotStreamingToSp -> {
                // Picks title, summary and extra-info ids together, so the three always share the
                // same one-side or both-side wording.
                val (title, summary, extraInfo) = if (onBothSide) {
                    Triple(R.string.settings_audio_streaming_streaming_not_streaming_to_sp_title_both,
                            R.string.settings_audio_streaming_streaming_not_streaming_to_sp_summary_both,
                            R.string.settings_audio_streaming_streaming_not_streaming_to_sp_extra_info_both)
                } else {
                    Triple(R.string.settings_audio_streaming_streaming_not_streaming_to_sp_title_one,
                            R.string.settings_audio_streaming_streaming_not_streaming_to_sp_summary_one,
                            R.string.settings_audio_streaming_streaming_not_streaming_to_sp_extra_info_one)
                }

                streamingStatePreference.run {
                    setTitle(title)

                    // styleText makes the annotated range bold and coloured.
                    this.setSummary(getText(summary).styleText())
                    setIcon(R.drawable.ic_streaming_not_streaming)
                }

                streamingStateExtraInfoPreference.setSummary(extraInfo)
            }

            is AshaState.StreamingState.SpDisconnected -> {
                // Only the extra-info row is shown, with the title and summary set below and the
                // ic_streaming_info icon from the reset above.
                streamingStatePreference.isVisible = false
                val (title, summary) = if (onBothSide) {
                    Pair(
                            R.string.settings_audio_streaming_streaming_disconnected_title_both,
                            R.string.settings_audio_streaming_streaming_disconnected_summary_both
                    )
                } else {
                    Pair(
                            R.string.settings_audio_streaming_streaming_disconnected_title_one,
                            R.string.settings_audio_streaming_streaming_disconnected_summary_one
                    )
                }
                streamingStateExtraInfoPreference.setTitle(title)
                streamingStateExtraInfoPreference.setSummary(summary)
            }
            is AshaState.StreamingState.Unknown -> showGroup(locus, false)
            is AshaState.StreamingState.NotSetUp -> {
                // The not-set-up state fills only the state row and hides the extra info.
                streamingStatePreference.setTitle(R.string.settings_audio_streaming_streaming_not_setup_title)
                streamingStatePreference.setSummary(R.string.settings_audio_streaming_streaming_not_setup_summary)
                streamingStatePreference.setIcon(R.drawable.ic_streaming_not_set_up)
                streamingStateExtraInfoPreference.isVisible =  false
            }

        }
        // Logging runs after any branch, including Unknown, whose group has just been hidden.
        getComponent(this).provideSettingsAnalyticsLogger().logAudioStreamingSettings(locus, state.toAnalytics())
        // In demo mode the state row is disabled, so taps never reach processAshaStateClick.
        streamingStatePreference.isEnabled = !isDemoMode()
    }

    override fun onShowAccessibilitySettings() {
        // Each system settings screen is opened through startSystemSettings.
        startSystemSettings(Settings.ACTION_ACCESSIBILITY_SETTINGS)
    }

    override fun onShowBluetoothSettings() {
        startSystemSettings(Settings.ACTION_BLUETOOTH_SETTINGS)
    }

    override fun onShowSoundSettings() {
        startSystemSettings(Settings.ACTION_SOUND_SETTINGS)
    }

    override fun onShowIncompatibleLearnMore(url: String) {
        // The URL is handed to startSafeUriIntent unchanged.
        startSafeUriIntent(url)
    }

    override fun onShowAudioStreamingSetup() {
        // onSettingsStartAshaSetup is called with this fragment as receiver, inside the navigation
        // object's scope.
        requireContext().getNavigation().run { this@SettingsAudioStreamingFragment.onSettingsStartAshaSetup() }
    }

    @SuppressLint("RestrictedApi")
    override fun onSystemSoundsEnabled(enabled: Boolean, systemSounds: List<SystemSound>) {
        val isDemoMode = isDemoMode()

        // The presenter's values are logged before the rows are updated.
        getComponent(this).provideSettingsAnalyticsLogger().logSystemSoundsEnabled(enabled, systemSounds)

        // Both rows are visible only when sounds are enabled and are interactive only outside demo
        // mode. For example, enabled=true with demo mode on gives visible but disabled rows.
        getSystemSoundsState().updateSystemSoundsState(enabled, !isDemoMode)
        getSystemSoundsExtraInfo().updateSystemSoundsState(enabled, !isDemoMode)

    }

    /**
     * The second parameter sets isEnabled, the interactivity, and the first sets visibility.
     */
    private fun Preference.updateSystemSoundsState(enabled: Boolean, state: Boolean) {
        isVisible = enabled
        isEnabled = state
    }

    private fun startSystemSettings(action: String) {
        // FLAG_ACTIVITY_NEW_TASK opens the system settings screen in its own task.
        val intent = Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startSafeIntent(intent)
    }

    /**
     * This method converts Asha State strings from string resources (in the form of [SpannableString])
     * to add styles such as bold and apply colours.
     *
     * The only supported style is `[name="bold_coloured"]`, which must enclose the desired range.
     * The string within this tag will be made bold, and will have the `settings_streaming_icon` color applied to it.
     *
     * For example:
     * `Choose <annotation name="bold_coloured">privario device</annotation> to invert audio signal.`
     */
    private fun CharSequence.styleText(): CharSequence {
        // Wraps the text in a new SpannableString, so the spans added below go on the copy and
        // leave the receiver unchanged.
        val spannedString = SpannableString(this)
        // Searches the whole text and takes only the first matching annotation, so a second
        // bold_coloured range stays plain.
        val boldColouredAnnotation = spannedString.getSpans(0, length, Annotation::class.java)
                .firstOrNull { annotation -> annotation.key == "name" && annotation.value == "bold_coloured" }

        // If no annotation matches, the issue is logged and the copy is returned without extra
        // styling.
        return if (boldColouredAnnotation == null) {
            SLog.issue("Annotation", "Changing foreground color.", "Annotation was not found in %s", this)
            spannedString
        } else {
            val start = spannedString.getSpanStart(boldColouredAnnotation)
            val end = spannedString.getSpanEnd(boldColouredAnnotation)
            // Both spans cover the annotation's range with flags 0. For an annotation over
            // characters 7 to 21, the bold and the colour both apply to [7, 21).
            spannedString.setSpan(StyleSpan(Typeface.BOLD), start, end, 0)
            spannedString.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.settings_streaming_icon)), start, end, 0)
            spannedString
        }
    }

    /**
     * Works the same way as styleText but looks for the learn_more annotation and adds only an
     * UnderlineSpan.
     */
    private fun CharSequence.underlineText(): CharSequence {
        val spannedString = SpannableString(this)
        val boldColouredAnnotation = spannedString.getSpans(0, length, Annotation::class.java)
                .firstOrNull { annotation -> annotation.key == "name" && annotation.value == "learn_more" }

        // If no learn_more annotation is found, the issue is logged and the copy is returned with
        // nothing underlined.
        return if (boldColouredAnnotation == null) {
            SLog.issue("Annotation", "Underlining learn more.", "Annotation was not found in %s", this)
            spannedString
        } else {
            val start = spannedString.getSpanStart(boldColouredAnnotation)
            val end = spannedString.getSpanEnd(boldColouredAnnotation)
            // Underlines only the first learn_more range, with flags 0, so the rest of the text
            // keeps its resource styling.
            spannedString.setSpan(UnderlineSpan(), start, end, 0)
            spannedString
        }
    }

    companion object {
        /**
         * The connection flag is stored here and read in onViewCreated, where it is passed to
         * presenter.setMode.
         */
        fun newInstance(connected: Boolean) = SettingsAudioStreamingFragment().apply { isServiceConnected = connected }
    }
}
