/*
 * Shows one on/off preference for separate bilateral control, loaded from an XML resource, in an
 * MVP preference fragment that gets its presenter from the component. When the view is created the
 * toggle starts unchecked. Each user change goes to the presenter's updateSplitMode and to the
 * analytics logger, and the presenter pushes the stored state back through onSplitModeEnabled.
 */
package com.privario.nucleussmart.settings.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.preference.TwoStatePreference
import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.settings.screen.SettingsBilateralControl
import com.privario.nucleussmart.settings.util.getComponent
import com.privario.sabretooth.ui.fragment.BaseMvpPreferenceFragment

class SettingsBilateralControlFragment :
    BaseMvpPreferenceFragment<SettingsBilateralControl.View, SettingsBilateralControl.Presenter>(),
    SettingsBilateralControl.View {

    override fun createPresenter(): SettingsBilateralControl.Presenter {
        return getComponent(this)
            .settingsBilateralControlPresenter()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_bilateral_control, rootKey)
    }

    override fun onSplitModeEnabled(split: Boolean) {
        bilateralControl.isChecked = split
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toggle is OFF by default.
        bilateralControl.run {
            // The unchecked default is set before the listener is attached, so this reset reaches
            // neither the presenter nor analytics.
            isChecked = false
            setOnPreferenceChangeListener { preference, newValue ->
                val willSplit = newValue as Boolean
                presenter.updateSplitMode(willSplit)
                getComponent(this@SettingsBilateralControlFragment)
                    .provideSettingsAnalyticsLogger()
                    .logChangeSeparateBilateralControl(willSplit)
                // Returning true accepts the change so the toggle takes the new value; false would
                // keep the old one.
                true
            }
        }
    }

    /**
     * Looked up by its key resource on every access rather than cached.
     */
    private val bilateralControl: TwoStatePreference
        get() = findPreferenceAs(R.string.pref_key_bilateral_separate)

    override fun showError(e: SettingsBilateralControl.Error) {
        super.showError(e)
    }

    companion object {

        fun newInstance(): SettingsBilateralControlFragment {
            return SettingsBilateralControlFragment()
        }
    }
}
