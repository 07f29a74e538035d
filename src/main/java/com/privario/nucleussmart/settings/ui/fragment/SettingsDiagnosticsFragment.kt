/*
 * Collects a name and optional extra information for a diagnostics report and passes sending and
 * support requests to a presenter. A click on a field asks the presenter, which calls back to open
 * a text dialog; the confirmed text goes back to the presenter, which writes it into the field's
 * summary through onSetName or onSetOtherInformation. The summaries store the entered values, and
 * the prompt text stands for an empty field. Send is enabled only after a name is entered. A
 * progress fragment stays up while sending until onFinishSend hides it or showError dismisses it.
 */
package com.privario.nucleussmart.settings.ui.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.preference.Preference
import com.privario.nucleussmart.core.startSafeUriIntent
import com.privario.nucleussmart.core.ui.fragment.ProgressFragment
import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.settings.screen.SettingsDiagnostics
import com.privario.nucleussmart.settings.util.getComponent
import com.privario.sabretooth.ui.fragment.BaseMvpPreferenceFragment

class SettingsDiagnosticsFragment :
    BaseMvpPreferenceFragment<SettingsDiagnostics.View, SettingsDiagnostics.Presenter>(),
    SettingsDiagnostics.View
{

    // Lazy because getString needs an attached context; the summaries are compared against this
    // text to mean "nothing entered".
    private val promptText by lazy() { getString(R.string.settings_diagnostics_prompt) }

    private val namePref: Preference
        get() = findPreference(R.string.pref_key_diagnostics_name)

    private val otherInformationPref: Preference
        get() = findPreference(R.string.pref_key_diagnostics_other_information)

    private val sendPref: Preference
        get() = findPreference(R.string.pref_key_diagnostics_send)

    private val supportPref: Preference
        get() = findPreference(R.string.pref_key_diagnostics_support)

    // The dialog is prefilled from the summary unless that is still the prompt. OK compares pref
    // by equality with a fresh lookup to pick the presenter method; any other preference is
    // ignored.
    private fun showDialog(pref: Preference, @StringRes titleResId: Int, inputMaxLength: Int)
    {
        EditText(context).apply()
        {
            // Caps both typed and pasted text, for example at 100 characters for the name.
            setFilters(arrayOf(InputFilter.LengthFilter(inputMaxLength)))

            if (pref.summary != promptText)
            {
                setText(pref.summary)
            }

            // Selecting all lets the first keystroke replace the prefilled value.
            selectAll()
        }
            .let()
            {
                AlertDialog.Builder(requireActivity())
                    .setView(it)
                    .setTitle(titleResId)
                    .setPositiveButton(R.string.settings_diagnostics_ok)
                    {
                            _, _ ->

                        when (pref)
                        {
                            namePref ->
                                presenter.processNameInput(it.text.toString())

                            otherInformationPref ->
                                presenter.processOtherInformationInput(it.text.toString())
                        }
                    }
                    .setNegativeButton(R.string.settings_diagnostics_cancel, null)
                    .show()
            }
            .window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    // Normalises blank summaries to the prompt and then updates Send. For example, onSetName(" ")
    // leaves a blank summary, which becomes the prompt and disables Send.
    private fun updateFields()
    {
        // Make sure the prompt is set as the summary of the fields in their blank state.
        if (namePref.summary.isNullOrBlank()) { namePref.summary = promptText }
        if (otherInformationPref.summary.isNullOrBlank()) { otherInformationPref.summary = promptText }

        // Require that 'name' be non-blank to enable the send preference.
        sendPref.isEnabled = namePref.summary != promptText
    }

    override fun createPresenter(): SettingsDiagnostics.Presenter =
        getComponent(this).settingsDiagnosticsPresenter()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?)
    {
        setPreferencesFromResource(R.xml.preference_diagnostics, rootKey)
    }

    override fun onDestroyView()
    {
        // Listeners on the list are removed before the view is torn down.
        listView.clearOnChildAttachStateChangeListeners()
        super.onDestroyView()
    }

    override fun onFinishSend()
    {
        // The confirmation dialog is built inside the block given to hide.
        ProgressFragment.hide(parentFragmentManager)
        {
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.settings_diagnostics_sent_title)
                .setMessage(R.string.settings_diagnostics_sent_description)
                .setPositiveButton(R.string.settings_diagnostics_ok, null)
                .show()
        }
    }

    override fun onSetName(name: String)
    {
        namePref.summary = name
        // Refresh so a cleared or newly entered name switches Send on or off.
        updateFields()
    }

    override fun onSetOtherInformation(otherInformation: String)
    {
        otherInformationPref.summary = otherInformation
        updateFields()
    }

    override fun onShowCustomerSupport(url: String)
    {
        startSafeUriIntent(url)
    }

    override fun onShowNamePrompt()
    {
        showDialog(namePref, R.string.settings_diagnostics_name, NAME_MAX_LENGTH)
    }

    override fun onShowOtherInformationPrompt()
    {
        showDialog(otherInformationPref,
                   R.string.settings_diagnostics_other_information_title,
                   OTHER_INFO_MAX_LENGTH)
    }

    override fun onShowSendProgress()
    {
        ProgressFragment.show(
            parentFragmentManager, getString(R.string.settings_diagnostics_sending_progress))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        namePref.setOnPreferenceClickListener()
        {
            presenter.processNameClick()
            true
        }

        otherInformationPref.setOnPreferenceClickListener()
        {
            presenter.processOtherInformationClick()
            true
        }

        sendPref.setOnPreferenceClickListener()
        {
            // Send is only enabled when the name is not the prompt, so the summary text is sent as
            // is; other information becomes null while it still shows the prompt.
            val name = namePref.summary.toString()
            val otherInfo = otherInformationPref.summary
                .takeIf() { it != promptText }
                ?.toString()

            presenter.send(name, otherInfo)
            true
        }

        supportPref.setOnPreferenceClickListener()
        {
            presenter.processSupport()
            true
        }

        updateFields()
    }

    // Every error, whatever its contents, removes the progress and shows the same no-connection
    // dialog.
    override fun showError(e: SettingsDiagnostics.Error)
    {
        ProgressFragment.dismiss(parentFragmentManager)

        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.settings_diagnostics_no_connection_title)
            .setMessage(R.string.settings_diagnostics_no_connection_description)
            .setPositiveButton(R.string.settings_diagnostics_ok, null)
            .show()
    }


    companion object
    {
        // Input length limits passed to showDialog for the two fields.
        private const val NAME_MAX_LENGTH = 100
        private const val OTHER_INFO_MAX_LENGTH = 10_000

        fun newInstance(): SettingsDiagnosticsFragment = SettingsDiagnosticsFragment()
    }
}
