/*
 * Shows the main settings list as a preference screen and acts as the view for a settings
 * presenter. A click on a row only tells the presenter, and the presenter answers through the
 * on... callbacks, which open a SettingsActivity page, show a dialog, or change a row's
 * visibility, badge or summary. Opening a page through showSetting makes the rows unselectable,
 * and onResume makes them selectable again, so a second tap cannot start another page while one is
 * opening. Logout runs through a confirmation dialog, then a progress dialog, then navigation to
 * login once the presenter reports onLoggedOut.
 */
package com.privario.nucleussmart.settings.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference

import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.model.LogoutSource
import com.privario.nucleussmart.core.startSafeUriIntent
import com.privario.nucleussmart.core.ui.fragment.ProgressFragment
import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.settings.screen.Settings
import com.privario.nucleussmart.settings.ui.activity.SettingsActivity
import com.privario.nucleussmart.settings.ui.activity.SettingsActivity.Type
import com.privario.nucleussmart.settings.ui.preference.ExtendedPreference
import com.privario.nucleussmart.settings.util.getComponent
import com.privario.nucleussmart.settings.util.RequestBluetooth
import com.privario.nucleussmart.settings.util.setNotificationsCount
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.ui.fragment.BaseMvpPreferenceFragment

class SettingsFragment :
    BaseMvpPreferenceFragment<Settings.View, Settings.Presenter>(),
    Settings.View {

    /**
     * Written by setPreferencesSelectable whenever the rows are switched on or off.
     */
    private var preferencesSelectable = true
    /**
     * Set by onUserCarer and read by updateAccountDetailsSummary, so the carer summary can be put
     * back after onConnecting(false) replaced it with the connecting text.
     */
    private var carer = false

    /**
     * Built on first use because requireActivity() needs the fragment to be attached. Both badge
     * counts share it, so they use the same small blue badge style.
     */
    private val badgeThemedContext: ContextThemeWrapper by lazy {
        ContextThemeWrapper(requireActivity(), R.style.Badge_Small_Blue)
    }

    /**
     * Each row getter looks its preference up by key on every access, so the rows are only found
     * after onCreatePreferences has loaded the XML.
     */
    private val bilateralControl: Preference
        get() = findPreference(R.string.pref_key_bilateral_control_section)

    private val about: Preference
        get() = findPreference(R.string.pref_key_about_section)

    /**
     * firmwareUpdate and dataSync are typed as ExtendedPreference because both receive
     * notification badges through setNotificationsCount.
     */
    private val firmwareUpdate: ExtendedPreference
        get() = findPreferenceAs(R.string.pref_key_wfu_update_section)

    private val processor: Preference
        get() = findPreference(R.string.pref_key_processor_settings_section)

    private val audioStreaming: Preference
        get() = findPreference(R.string.pref_key_audio_streaming_section)

    private val notifications: Preference
        get() = findPreference(R.string.pref_key_notifications_section)

    private val accountDetails: Preference
        get() = findPreference(R.string.pref_key_account_details)

    private val dataSync: ExtendedPreference
        get() = findPreferenceAs(R.string.pref_key_data_sync_section)

    private val accountDeletion: Preference
        get() = findPreference(R.string.pref_key_account_deletion)

    private val logout: Preference
        get() = findPreference(R.string.pref_key_logout)

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Hands the request and result codes to RequestBluetooth, whose lambda passes the
        // Bluetooth enabled flag on to the presenter. super still runs for every result.
        RequestBluetooth.processActivityResult(
            requestCode,
            resultCode
        ) { enabled -> presenter.onRequestBluetoothResponse(enabled) }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun createPresenter(): Settings.Presenter =
        getComponent().settingsPresenter()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Loads the rows that every getter above depends on.
        setPreferencesFromResource(R.xml.preference_settings, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each click handler only informs the presenter and returns true to mark the click as
        // handled. The presenter then calls the matching onShow... method, which opens the page.
        processor.setOnPreferenceClickListener {
            presenter.processorSettings()
            true
        }

        audioStreaming.setOnPreferenceClickListener {
            presenter.processorAudioStreaming()
            true
        }

        notifications.setOnPreferenceClickListener {
            presenter.notifications()
            true
        }

        bilateralControl.setOnPreferenceClickListener {
            presenter.bilateralControl()
            true
        }

        about.setOnPreferenceClickListener {
            presenter.about()
            true
        }

        firmwareUpdate.setOnPreferenceClickListener {
            presenter.firmwareUpdate()
            true
        }

        dataSync.setOnPreferenceClickListener {
            presenter.dataSync()
            true
        }

        // Account button is disabled when in demo mode
        if (!requireActivity().isDemoMode()) {
            // Outside demo mode the three account rows get click handlers. Logout opens a
            // confirmation dialog first instead of calling the presenter directly.
            accountDetails.setOnPreferenceClickListener {
                presenter.accountDetails()
                true
            }

            logout.setOnPreferenceClickListener {
                logout()
                true
            }

            accountDeletion.setOnPreferenceClickListener {
                presenter.openDeleteAccount()
                true
            }

        } else {
            // In demo mode the account rows stay visible but are disabled, and they never get a
            // click handler.
            accountDetails.isEnabled = false
            logout.isEnabled = false
            accountDeletion.isEnabled = false
        }

        // Data sync is hidden by default - it will be shown once we get notified it's available
        dataSync.isVisible = false
    }

    /**
     * The presenter's logout runs only on the positive button. Both buttons log the choice with
     * source APP_SETTINGS, so closing the dialog without pressing a button logs nothing.
     */
    private fun logout() {
        AlertDialog.Builder(requireActivity())
            .setMessage(R.string.settings_logout_confirm_message)
            .setPositiveButton(R.string.settings_logout_confirm_positive) { _, _ ->
                presenter.logout()
                getComponent()
                    .provideSettingsAnalyticsLogger()
                    .logLogoutDialogUserResponse(LogoutSource.APP_SETTINGS, didLogOut = true)
            }
            .setNegativeButton(R.string.settings_logout_confirm_negative) { _, _ ->
                getComponent()
                    .provideSettingsAnalyticsLogger()
                    .logLogoutDialogUserResponse(LogoutSource.APP_SETTINGS, didLogOut = false)
            }
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the rows that showSetting or showError disabled, because returning from the
        // opened page resumes this fragment.
        setPreferencesSelectable(true)
    }

    /**
     * Unselectable rows ignore taps. This blocks new pages while one is starting or while an error
     * dialog is open.
     */
    private fun setPreferencesSelectable(selectable: Boolean) {
        preferencesSelectable = selectable
        bilateralControl.isSelectable = selectable
        processor.isSelectable = selectable
        audioStreaming.isSelectable = selectable
        notifications.isSelectable = selectable
        dataSync.isSelectable = selectable
        bilateralControl.isSelectable = selectable
        about.isSelectable = selectable
        firmwareUpdate.isSelectable = selectable
        accountDetails.isSelectable = selectable
        logout.isSelectable = selectable
    }

    private fun showSetting(type: SettingsActivity.Type) {
        // Rows are disabled before the activity starts so a second tap cannot start another page,
        // and onResume turns them back on. This path always passes connected = true.
        setPreferencesSelectable(false)
        SettingsActivity.start(requireActivity(), type = type, connected = true)
    }

    override fun onUserCarer(isCarer: Boolean) {
        // The flag is stored first so that updateAccountDetailsSummary sees the new value.
        carer = isCarer
        updateAccountDetailsSummary()
    }

    private fun updateAccountDetailsSummary() {
        // A null summary clears the line under the row for users who are not carers.
        accountDetails.summary = if (carer) {
            getString(R.string.settings_account_details_carer_summary)
        } else {
            null
        }
    }

    override fun onAudioStreamingSettings() {
        showSetting(Type.AUDIO_STREAMING_SETTINGS)
    }

    override fun showError(e: Settings.Error) {
        // Removes any logout progress dialog that is still showing before the error appears.
        ProgressFragment.dismiss(parentFragmentManager)
        // Rows stay unselectable while the dialog is open. The dismiss listener restores them
        // however the dialog is closed, whether by the button or by the back key.
        setPreferencesSelectable(false)
        with(AlertDialog.Builder(requireActivity())) {
            setOnDismissListener {
                setPreferencesSelectable(true)
            }

            when (e) {
                Settings.Error.LogoutFailed -> {
                    setTitle(R.string.settings_logout_failed_title)
                    setMessage(R.string.settings_logout_failed_message)
                    // A null listener means the button only closes the dialog, which still fires
                    // the dismiss listener.
                    setPositiveButton(R.string.settings_logout_failed_positive, null)
                }
                // NoNetworkConnection and FailedToConnectToAtlas show the same account-details
                // failure text.
                Settings.Error.NoNetworkConnection, Settings.Error.FailedToConnectToAtlas -> {
                    setTitle(R.string.settings_account_details_fail_dialog_title)
                    setMessage(R.string.settings_account_details_fail_dialog_message)
                    setPositiveButton(R.string.settings_account_details_fail_dialog_positive, null)
                }
            }

            show()
        }
    }

    override fun onShowAbout() {
        showSetting(Type.ABOUT)
    }

    override fun onShowBilateralControl() {
        showSetting(Type.BILATERAL_CONTROL)
    }

    override fun onShowProcessorSettings() {
        showSetting(Type.PROCESSOR_SETTINGS)
    }

    override fun onShowNotifications() {
        showSetting(Type.NOTIFICATIONS)
    }

    override fun onShowDataSync() {
        showSetting(Type.DATA_SYNC)
    }

    /**
     * While connecting, the account row is disabled and shows the connecting text. When connecting
     * ends, the row is enabled again and its summary goes back to the carer text or none, based on
     * the stored carer flag.
     */
    override fun onConnecting(isConnecting: Boolean) {
        with(accountDetails) {
            isEnabled = !isConnecting
            if (isConnecting) {
                setSummary(R.string.settings_account_details_connecting)
            } else {
                updateAccountDetailsSummary()
            }
        }
    }

    override fun onOpenAccountDetails(url: String) {
        // Opens the URL through startSafeUriIntent, then logs that account details appeared.
        startSafeUriIntent(url)
        getComponent().provideSettingsAnalyticsLogger()
            .logAccountDetailsDidAppear()
    }

    override fun onBilateralControlSupported(supported: Boolean) {
        bilateralControl.isVisible = supported
    }

    override fun onFirmwareUpdateShown(isFirmwareUpdateShown: Boolean) {
        firmwareUpdate.isVisible = isFirmwareUpdateShown
    }

    override fun onDataSyncShown(isDataSyncShown: Boolean) {
        dataSync.isVisible = isDataSyncShown
    }

    override fun onRequestBluetooth() {
        // run puts RequestBluetooth in scope so that its showBluetoothRequest extension can be
        // called with this fragment as the receiver.
        RequestBluetooth.run { this@SettingsFragment.showBluetoothRequest() }
    }

    override fun onShowFirmwareUpdate() {
        showSetting(Type.FIRMWARE_UPDATE)
    }

    override fun onDataSyncNotificationsCountChanged(count: Int) {
        // Shows the data sync count as a badge using the shared badge-themed context.
        dataSync.setNotificationsCount(count, badgeThemedContext)
    }

    override fun onFirmwareNotificationsCountChanged(count: Int) {
        firmwareUpdate.setNotificationsCount(count, badgeThemedContext)
    }

    override fun onShowAccountDeletion() {
        showSetting(Type.ACCOUNT_DELETION)
    }

    override fun onShowLoggingOutProgress() {
        // The message is the logout text, a blank line, then the connection-time text.
        ProgressFragment.show(
            parentFragmentManager,
            message =
            "${getString(R.string.settings_logout_progress)}\n\n${getString(R.string.pairing_connection_connecting_time)}"
        )
    }

    override fun onLoggedOut(countStreamingEnabled: Int) {
        // Navigation to the login screen runs in the block given to hide, and
        // countStreamingEnabled is passed on unchanged.
        ProgressFragment.hide(parentFragmentManager) {
            requireContext().getNavigation()
                .run { this@SettingsFragment.onSettingsAtlasLogin(countStreamingEnabled) }
        }
    }

    companion object {

        fun newInstance() = SettingsFragment()
    }
}
