/*
 * Shows two switch rows, one for general notifications and one for coil-off notifications, and
 * links each to a presenter in both directions. When the user flips a switch, the change goes to
 * the presenter and is logged to analytics. The presenter's callbacks set each switch's checked,
 * enabled and visible state and the coil-off summary. onViewCreated shows the switches as on and
 * off until the presenter reports the real values.
 */
package com.privario.nucleussmart.settings.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.preference.TwoStatePreference

import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.settings.screen.SettingsNotifications
import com.privario.nucleussmart.settings.util.getComponent
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseMvpPreferenceFragment

class SettingsNotificationsFragment :
    BaseMvpPreferenceFragment<SettingsNotifications.View, SettingsNotifications.Presenter>(),
    SettingsNotifications.View {

    /**
     * Looked up on each access from the hierarchy loaded in onCreatePreferences.
     */
    private val coilOffNotifications: TwoStatePreference
        get() = findPreferenceAs(R.string.pref_key_notifications_coil_off)

    private val notifications: TwoStatePreference
        get() = findPreferenceAs(R.string.pref_key_notifications)

    override fun createPresenter(): SettingsNotifications.Presenter {
        return getComponent().settingsNotificationsPresenter()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_notifications, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(notifications) {
            // This default is set before the listener is attached, so it is not sent to the
            // presenter. It holds until onNotificationsEnabled arrives.
            isChecked = true
            setOnPreferenceChangeListener { _, newValue ->
                val enabled = newValue as Boolean
                presenter.updateNotificationsEnabled(enabled)
                getComponent().provideSettingsAnalyticsLogger()
                    .logChangeNotificationSetting(enabled = enabled)
                true
            }
        }

        with(coilOffNotifications) {
            // The coil-off switch starts unchecked until onCoilOffNotificationsEnabled reports the
            // real value.
            isChecked = false
            setOnPreferenceChangeListener { _, newValue ->
                val enabled = newValue as Boolean
                presenter.updateCoilNotificationsEnabled(enabled)
                getComponent().provideSettingsAnalyticsLogger()
                    .logChangeCoilOffNotificationSetting(enabled = enabled)
                true
            }
        }
    }

    override fun onCoilOffNotificationsEnabled(enabled: Boolean) {
        coilOffNotifications.isChecked = enabled
    }

    override fun onEnableCoilOffNotificationsSetting(enabled: Boolean) {
        coilOffNotifications.isEnabled = enabled
    }

    override fun onEnableNotificationsSetting(enabled: Boolean) {
        notifications.isEnabled = enabled
    }

    override fun onN22CoilAvailable(available: Boolean, locus: Locus?) {
        coilOffNotifications.run {
            // If available with no locus, the summary is the not-supported text. If available with
            // LEFT, it is the left text, and any other locus gives the right text. If not
            // available, the summary is empty. Example: available=true with locus=null picks the
            // not-supported text even though the coil is reported as available.
            this.summary = when {
                available && locus == null -> getString(R.string.settings_notifications_allow_coil_off_summary_not_supported)
                available -> if (locus == Locus.LEFT) getString(R.string.settings_notifications_allow_coil_off_summary_left)
                else getString(R.string.settings_notifications_allow_coil_off_summary_right)
                else -> ""
            }
        }
    }

    override fun onNotificationsEnabled(enabled: Boolean) {
        notifications.isChecked = enabled
    }

    override fun onShowCoilOffNotificationsSetting(show: Boolean) {
        coilOffNotifications.isVisible = show
    }

    override fun showError(e: SettingsNotifications.Error) {
        // Calls the default showError from the View interface instead of the base fragment's
        // version.
        super<SettingsNotifications.View>.showError(e)
    }

    companion object {

        fun newInstance() = SettingsNotificationsFragment()
    }
}
