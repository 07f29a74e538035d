/*
 * Builds the processor settings screen from an XML preference resource and links its preferences
 * to a presenter in both directions. User taps and toggles go to the presenter and the analytics
 * logger. Presenter callbacks (laterality, per-control updates, sync state, forget progress and
 * errors) are written back onto the preferences. The stored laterality decides the titles and how
 * the private Control helpers read left, right or single values. Forgetting processors runs as
 * confirmation dialog, then presenter.forgetProcessors, then a progress fragment, which is closed
 * by onFinishForgetProcessors (navigating to pairing) or by showError.
 */
package com.privario.nucleussmart.settings.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.TwoStatePreference

import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.model.Control
import com.privario.nucleussmart.core.model.ControlValue
import com.privario.nucleussmart.core.ui.fragment.ProgressFragment
import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.settings.model.ProcessorBeepValue
import com.privario.nucleussmart.settings.model.ProcessorButtonValue
import com.privario.nucleussmart.settings.model.ProcessorLightValue
import com.privario.nucleussmart.settings.model.ProcessorTapControlValue
import com.privario.nucleussmart.settings.screen.SettingsProcessorSettings
import com.privario.nucleussmart.settings.util.RequestBluetooth
import com.privario.nucleussmart.settings.util.getComponent
import com.privario.nucleussmart.settings.util.isServiceConnected
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.ui.fragment.BaseMvpPreferenceFragment
import com.privario.spapi.`val`.ProcessorTapControlVal

class SettingsProcessorSettingsFragment :
    BaseMvpPreferenceFragment<SettingsProcessorSettings.View, SettingsProcessorSettings.Presenter>(),
    SettingsProcessorSettings.View {

    /**
     * Each getter runs the lookup again on every access instead of caching the preference, so it
     * only works after onCreatePreferences has loaded the resource.
     */
    private val pairedProcessors
        get() = findPreference(R.string.pref_key_paired_processors)

    private val forgetProcessors
        get() = findPreference(R.string.pref_key_forget_processors)

    private val processorBeeps
        get() = findPreferenceAs<TwoStatePreference>(R.string.pref_key_processor_beeps)

    private val processorButtons
        get() = findPreferenceAs<TwoStatePreference>(R.string.pref_key_processor_lock_buttons)

    private val processorDoubleTapControl
        get() = findPreference(R.string.pref_key_processor_double_tap_control)

    private val processorLights
        get() = findPreference(R.string.pref_key_processor_lights)

    private val processorSettingsNotice
        get() = findPreference(R.string.pref_key_processor_settings_notice)

    /**
     * These are kept so onSyncChanged can cancel a dialog that is still open; each is reset to
     * null once a choice is made.
     */
    private var processorDoubleTapControlDialog: AlertDialog? = null
    private var processorLightsDialog: AlertDialog? = null

    /**
     * The index of the preselected item in settings_processor_lights. It changes only in
     * onProcessorLightsUpdated, not when the user picks an item.
     */
    private var currentProcessorLightPosition = 0

    /**
     * Stays Unilateral until onLateralityChanged runs. It is read at call time by the availability
     * helpers, findLeftOrOnly, the double tap title and the forget confirmation message.
     */
    private var laterality: Laterality = Laterality.Unilateral()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // In demo mode the forget item is disabled and gets no click listener, so the confirmation
        // dialog can never open there.
        if (requireActivity().isDemoMode())
            forgetProcessors.isEnabled = false
        else
            forgetProcessors.setOnPreferenceClickListener {
                forgetProcessors()
                true
            }

        // Returning true lets the preference keep the new checked state. The presenter is told
        // first, then the change is logged.
        processorButtons.setOnPreferenceChangeListener { _, newValue ->
            val checked = newValue as Boolean

            presenter.updateProcessorButtonLocked(checked)
            getComponent().provideSettingsAnalyticsLogger().logChangeProcessorButtonLock(checked)
            true
        }

        processorBeeps.setOnPreferenceChangeListener { _, newValue ->
            val checked = newValue as Boolean

            presenter.updateProcessorBeepEnabled(checked)
            getComponent().provideSettingsAnalyticsLogger().logChangeProcessorBeeps(checked)
            true
        }

        // The lights item opens its dialog directly. The double tap item only notifies the
        // presenter, and the dialog opens when onShowProcessorDoubleTapControlPrompt is called.
        processorLights.setOnPreferenceClickListener {
            changeProcessorLights()
            true
        }

        processorDoubleTapControl.setOnPreferenceClickListener {
            presenter.processDoubleTapControlSettingsItemClick()
            true
        }

        // isServiceConnected is set by newInstance before the view exists, so the presenter gets
        // its mode only after every listener is attached.
        presenter.setMode(isServiceConnected)
    }

    override fun onRequestBluetooth() {
        // Calls showBluetoothRequest with this fragment as receiver inside RequestBluetooth's
        // scope; the user's answer comes back through onActivityResult.
        RequestBluetooth.run { this@SettingsProcessorSettingsFragment.showBluetoothRequest() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // RequestBluetooth checks the request and result codes and hands its outcome to the
        // presenter. super runs afterwards in every case.
        RequestBluetooth.processActivityResult(requestCode, resultCode) {
            presenter.onRequestBluetoothResponse(it)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun createPresenter(): SettingsProcessorSettings.Presenter =
        getComponent().processorSettingsPresenter()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_processor_settings, rootKey)
    }

    override fun onFinishForgetProcessors(countStreamingEnabled: Int) {
        // Navigation to pairing runs in the hide callback, so it happens only once the progress
        // fragment has been hidden, and it passes on the count from the presenter.
        ProgressFragment.hide(parentFragmentManager) {
            requireActivity().getNavigation()
                .run { this@SettingsProcessorSettingsFragment.onSettingsStartPairing(countStreamingEnabled) }
        }
    }

    override fun onLateralityChanged(laterality: Laterality) {
        this.laterality = laterality

        // Unilateral chooses the singular titles; every other Laterality chooses the bilateral
        // ones.
        val (pairedTitle, forgetTitle: Int) = if (laterality is Laterality.Unilateral) {
            Pair(
                R.string.settings_processor_paired_title_unilateral,
                R.string.settings_processor_forget_title_unilateral
            )
        } else {
            Pair(
                R.string.settings_processor_paired_title_bilateral,
                R.string.settings_processor_forget_title_bilateral
            )
        }

        pairedProcessors.title = getString(pairedTitle)
        forgetProcessors.title = getString(forgetTitle)
    }

    override fun onProcessorBeepsUpdated(control: Control<ProcessorBeepValue>) {
        // Beeps are shown only when every processor offers them, meaning both sides in a bilateral
        // fit. The checked state comes from the left or only value.
        processorBeeps.isVisible = control.isAllAvailable()
        processorBeeps.isChecked = control.isEnabled()
    }

    override fun onProcessorButtonsUpdated(control: Control<ProcessorButtonValue>, synced: Boolean) {
        // The lock toggle is shown if any side offers it. Double tap stays disabled while buttons
        // are locked or settings are not synced.
        processorButtons.isVisible = control.isAnyAvailable()
        processorButtons.isChecked = control.isLocked()

        processorDoubleTapControl.isEnabled = !control.isLocked() && synced
    }

    override fun onProcessorDoubleTapControlUpdated(control: Control<ProcessorTapControlValue>) {
        // Only one side of a bilateral pair offers the double tap control
        val mixedControls = laterality is Laterality.Bilateral
                && (control.left?.isAvailable == true) != (control.right?.isAvailable == true)

        processorDoubleTapControl.isVisible = control.isAnyAvailable()

        processorDoubleTapControl.title = if (mixedControls) {
            val locus = if (control.left?.isAvailable == true) {
                getString(R.string.locus_left)
            } else {
                getString(R.string.locus_right)
            }.lowercase()

            getString(R.string.settings_processor_double_tap_control_mixed_title, locus)
        } else {
            getString(R.string.settings_processor_double_tap_control_title)
        }

        // The summary uses the first available side's value, or PROGRAM_CONTROL when no side is
        // available.
        processorDoubleTapControl.summary = getDoubleTapControlName(control.getProcessorTapControl())
    }

    override fun onProcessorLightsUpdated(control: Control<ProcessorLightValue>) {
        processorLights.isVisible = control.isAllAvailable()

        val lightIndex = control.getLightIndex()

        // lightIndex is used directly as a position in the string array and defaults to 0 when
        // there is no left or only value.
        processorLights.summary = resources.getStringArray(R.array.settings_processor_lights)[lightIndex]
        currentProcessorLightPosition = lightIndex
    }

    override fun onShowForgetProcessorsProgress() {
        // The two messages are separated by a blank line; trimIndent removes the template's common
        // leading indentation.
        val message = """
            ${getString(R.string.settings_processor_forget_progress_message)}
            
            ${getString(R.string.pairing_connection_connecting_time)}
        """.trimIndent()
        ProgressFragment.show(parentFragmentManager, message)
    }

    override fun showError(e: SettingsProcessorSettings.Error) {
        // The progress is dismissed for every error, but only ClearPairingFailed shows a dialog;
        // other errors are silently ignored.
        ProgressFragment.dismiss(parentFragmentManager)

        when (e) {
            is SettingsProcessorSettings.Error.ClearPairingFailed ->
                AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.settings_processor_forget_failed_title)
                    .setMessage(R.string.settings_processor_forget_failed_message)
                    .setNegativeButton(R.string.settings_processor_forget_failed_negative, null)
                    .show()
            else -> {
            }
        }
    }

    /**
     * Choosing an item sends the index to the presenter, logs it and closes the dialog. The
     * summary waits for the next onProcessorLightsUpdated.
     */
    private fun changeProcessorLights() {
        processorLightsDialog =
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.settings_processor_lights_prompt)
                .setSingleChoiceItems(R.array.settings_processor_lights, currentProcessorLightPosition) { di, index ->
                    presenter.updateProcessorLightPosition(index)
                    getComponent().provideSettingsAnalyticsLogger().logChangeProcessorLights(index)

                    di.dismiss()

                    processorLightsDialog = null
                }
                .show()
    }

    override fun onShowProcessorDoubleTapControlPrompt(control: Control<ProcessorTapControlValue>) {
        // UNSUPPORTED_VALUE is left out of the list. The chosen index is mapped back with
        // values()[index] and the preselection uses ordinal, so positions match ordinals only
        // while the excluded entry is declared after the listed ones.
        val values =
            ProcessorTapControlVal.Enum.values()
                .filterNot { it == ProcessorTapControlVal.Enum.UNSUPPORTED_VALUE }
                .map { getDoubleTapControlName(it) }
                .toTypedArray()

        val currentValueIndex = control.getProcessorTapControl().ordinal

        // Inflated with a null parent and not attached, because the builder takes the view as a
        // custom title.
        val title = LayoutInflater.from(requireContext())
            .inflate(R.layout.view_select_processor_controls_title, null, false)

        processorDoubleTapControlDialog =
            AlertDialog.Builder(requireContext())
                .setCustomTitle(title)
                .setSingleChoiceItems(values, currentValueIndex) { di, index ->
                    val newValue = ProcessorTapControlVal.Enum.values()[index]

                    presenter.updateProcessorDoubleTapControlValue(newValue)
                    getComponent().provideSettingsAnalyticsLogger().logChangeProcessorTapControl(newValue)

                    di.dismiss()

                    processorDoubleTapControlDialog = null
                }.show()
    }

    private fun forgetProcessors() {
        // The message depends on laterality. Only the positive button reaches the presenter; the
        // negative button just closes the dialog.
        AlertDialog.Builder(requireActivity())
            .setMessage(
                if (laterality is Laterality.Unilateral)
                    R.string.settings_processor_forget_confirm_message_unilateral
                else
                    R.string.settings_processor_forget_confirm_message_bilateral
            )
            .setPositiveButton(R.string.settings_processor_forget_confirm_positive) { _, _ ->
                presenter.forgetProcessors()
            }
            .setNegativeButton(R.string.settings_processor_forget_confirm_negative, null)
            .show()
    }

    override fun onSyncChanged(synced: Boolean) {
        // While not synced the notice is shown, the three toggles are disabled and any open choice
        // dialog is cancelled, so no choice is sent against stale values. Double tap enablement is
        // handled in onProcessorButtonsUpdated instead.
        processorSettingsNotice.isVisible = !synced

        processorButtons.isEnabled = synced
        processorBeeps.isEnabled = synced
        processorLights.isEnabled = synced

        if (!synced) {
            processorLightsDialog?.cancel()
            processorLightsDialog = null

            processorDoubleTapControlDialog?.cancel()
            processorDoubleTapControlDialog = null
        }
    }

    private fun getDoubleTapControlName(doubleTapControl: ProcessorTapControlVal.Enum): String {
        // The when is exhaustive over the enum, so a new constant needs a branch here.
        // UNSUPPORTED_VALUE shows an empty summary.
        return when (doubleTapControl) {
            ProcessorTapControlVal.Enum.PROGRAM_CONTROL ->
                getString(R.string.settings_processor_double_tap_control_programs)
            ProcessorTapControlVal.Enum.ACCESSORY_CONTROL ->
                getString(R.string.settings_processor_double_tap_control_audio_sources)
            ProcessorTapControlVal.Enum.UNSUPPORTED_VALUE -> ""
        }
    }

    /**
     * isAnyAvailable checks every entry of values. isAllAvailable needs both left and right when
     * bilateral and otherwise looks only at only; a null side counts as unavailable.
     */
    private fun Control<out ControlValue>.isAnyAvailable() = values.any { it.isAvailable }
    private fun Control<out ControlValue>.isAllAvailable() =
        if (laterality is Laterality.Bilateral)
            values.left?.isAvailable == true && values.right?.isAvailable == true
        else
            only?.isAvailable == true

    /**
     * The lock state comes from the first available value. Beeps and lights read only the left
     * value when bilateral, ignoring the right one.
     */
    private fun Control<ProcessorButtonValue>.isLocked() = findFirstAvailable()?.isLocked == true
    private fun Control<ProcessorBeepValue>.isEnabled() = findLeftOrOnly()?.isEnabled == true
    private fun Control<ProcessorLightValue>.getLightIndex() =
        findLeftOrOnly()?.lightIndex ?: 0

    private fun Control<ProcessorTapControlValue>.getProcessorTapControl() =
        findFirstAvailable()?.processorTapControl ?: ProcessorTapControlVal.Enum.PROGRAM_CONTROL

    /**
     * Returns null when no value is available, which the callers above turn into their defaults.
     */
    private fun <V : ControlValue> Control<V>.findFirstAvailable(): V? =
        values.firstOrNull { it.isAvailable }

    /**
     * Bilateral reads left even when it is null; any other laterality reads only.
     */
    private fun <V : ControlValue> Control<V>.findLeftOrOnly(): V? =
        if (laterality is Laterality.Bilateral) values.left else only

    companion object {
        /**
         * The connected flag is stored on the new instance before it is attached and is read later
         * in onViewCreated.
         */
        fun newInstance(connected: Boolean = true): SettingsProcessorSettingsFragment =
            SettingsProcessorSettingsFragment().also { it.isServiceConnected = connected }
    }
}
