/*
 * Shows a settings screen with a data-sync switch and the data-sharing consent status of each
 * clinic, passing user actions to a presenter and redrawing whatever the presenter reports back.
 * The presenter drives the screen through the View callbacks, and every click handler here calls
 * back into the presenter. The preference getters look up their preference on each access, so they
 * only work after onCreatePreferences has inflated preference_data_sync. Clinic rows are built in
 * code, and the category holding them is rebuilt only when the number of clinics changes.
 */
package com.privario.nucleussmart.settings.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.get
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.startSafeUriIntent
import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.settings.screen.SettingsDataSync
import com.privario.nucleussmart.settings.ui.preference.DataSyncPreference
import com.privario.nucleussmart.settings.ui.preference.ExtendedPreference
import com.privario.nucleussmart.settings.util.getComponent
import com.privario.sabretooth.model.DataSharingConsentInformation
import com.privario.sabretooth.model.DataSharingConsentState
import com.privario.sabretooth.model.DataSyncValue
import com.privario.sabretooth.ui.fragment.BaseMvpPreferenceFragment
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.getDimenSize

class SettingsDataSyncFragment :
    BaseMvpPreferenceFragment<SettingsDataSync.View, SettingsDataSync.Presenter>(),
    SettingsDataSync.View
{

    // Each of these getters runs its lookup again on every access, so none of them holds a
    // reference of its own.
    private val dataSharingInfoPref: Preference
        get() = findPreference(R.string.pref_key_data_sharing_info_learn_more)

    private val dataSharingStatusCategory: PreferenceCategory
        get() = findPreferenceAs(R.string.pref_key_data_sharing_status)

    private val dataSyncInfoPref: Preference
        get() = findPreference(R.string.pref_key_data_sync_info)

    private val dataSyncPref: DataSyncPreference
        get() = findPreferenceAs(R.string.pref_key_data_sync)

    // Gives the label for the consent state; the when covers the three states with no else branch.
    private fun DataSharingConsentInformation.getDataSharingStatusResId(): Int =
        when (consentState)
        {
            DataSharingConsentState.REQUESTED -> R.string.settings_data_sharing_requested
            DataSharingConsentState.GIVEN -> R.string.settings_data_sharing_enabled
            DataSharingConsentState.DENIED -> R.string.settings_data_sharing_disabled
        }

    // Builds one non-persistent row for a clinic, whose widget is a horizontal layout with the
    // status TextView at index 0 and an arrow at index 1; updateClinicalDataSharingInfo depends on
    // that child order.
    private fun createClinicDataSharingItem(info: DataSharingConsentInformation): ExtendedPreference
    {
        return ExtendedPreference(requireContext()).apply()
        {
            title = info.clinicName
            isPersistent = false

            widgetView = LinearLayout(context).apply()
            {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL

                TextView(context).apply()
                {
                    setText(info.getDataSharingStatusResId())
                    textSize = 16.0f
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                        .apply()
                    {
                        marginEnd = getDimenSize(R.dimen.preference_layout_spacing_horizontal)
                    }
                }
                    .also(::addView)

                ImageView(context).apply()
                {
                    setImageResource(R.drawable.ic_card_arrow)
                }
                    .also(::addView)
            }

            setDivider(ColorDrawable(Color.TRANSPARENT))
            setDividerHeight(0)

            // The listener captures this info object, so a reused row must get a new listener
            // whenever its clinic data changes.
            setOnPreferenceClickListener()
            {
                presenter.processClinicClick(info)
                true
            }
        }
    }

    // Rebinds an existing row to new data without recreating it: the title, the status text in
    // child 0 of the widget and a fresh click listener, since the old one still holds the previous
    // info.
    private fun updateClinicalDataSharingInfo(
        preference: ExtendedPreference,
        info: DataSharingConsentInformation)
    {
        preference.title = info.clinicName
        (preference.widgetView as ViewGroup).let()
        {
            (it[0] as TextView).setText(info.getDataSharingStatusResId())
        }
        preference.setOnPreferenceClickListener()
        {
            presenter.processClinicClick(info)
            true
        }
    }

    override fun createPresenter(): SettingsDataSync.Presenter =
        getComponent(this).settingsDataSyncPresenter()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?)
    {
        setPreferencesFromResource(R.xml.preference_data_sync, rootKey)
    }

    // The status category and its learn-more row are always shown or hidden together.
    override fun onDataSharingStatusAvailable(isAvailable: Boolean)
    {
        dataSharingStatusCategory.run()
        {
            isVisible = isAvailable
        }
        dataSharingInfoPref.run()
        {
            isVisible = isAvailable
        }
    }

    // dataSyncPref starts disabled in onViewCreated, so in this file only this callback can enable
    // it.
    override fun onDataSyncEnabledChange(enabled: Boolean)
    {
        dataSyncPref.isEnabled = enabled
    }

    override fun onDataSyncValueChange(value: DataSyncValue)
    {
        dataSyncPref.value = value
    }

    override fun onLearnMore(url: String)
    {
        startSafeUriIntent(url)
    }

    override fun onShowClinicDataSharing(info: DataSharingConsentInformation)
    {
        // The navigation object is run's receiver while the call is made explicitly on this
        // fragment.
        requireContext().getNavigation().run { this@SettingsDataSyncFragment.onSettingsShowClinicDataSharing(info) }
    }

    // When the count differs, all rows are removed and rebuilt; otherwise they are updated in
    // place by index. For example, if 3 rows are shown and 3 items arrive, rows 0 to 2 are
    // rebound, but if 2 arrive, the category is cleared and 2 new rows are added. An empty list
    // with no rows changes nothing.
    override fun onShowDataSharingStatus(info: List<DataSharingConsentInformation>)
    {
        dataSharingStatusCategory.apply()
        {
            if (info.size != preferenceCount)
            {
                removeAll()
                info.forEach { addPreference(createClinicDataSharingItem(it)) }
            }
            else
            {
                info.forEachIndexed { index, item ->
                    updateClinicalDataSharingInfo(getPreference(index) as ExtendedPreference, item)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        dataSyncPref.run()
        {
            // The current value goes to the presenter, which reports the result back through
            // onDataSyncValueChange.
            setOnPreferenceClickListener()
            {
                presenter.toggleDataSync(value)
                true
            }
            isEnabled = false
        }

        dataSyncInfoPref.run()
        {
            // The summary is the info text, a blank line and the underlined learn-more text,
            // rendered from HTML; the whole row handles the click, not the underlined part alone.
            CompatUtils.makeSpannedFromHtml(
                getString(R.string.settings_data_sync_learn_more_info) +
                "<br/><br/>" +
                "<u>${getString(R.string.settings_data_privacy_learn_more)}</u>")
                .also() { setSummary(it) }

            setOnPreferenceClickListener()
            {
                presenter.learnMoreClicked()
                true
            }
        }

        // Built the same way as the sync info row; both rows call learnMoreClicked, and the
        // presenter sends the URL back through onLearnMore.
        dataSharingInfoPref.run()
        {
            CompatUtils.makeSpannedFromHtml(
                getString(R.string.settings_data_sharing_info) +
                "<br/><br/>" +
                "<u>${getString(R.string.settings_data_privacy_learn_more)}</u>")
                .also() { setSummary(it) }

            setOnPreferenceClickListener()
            {
                presenter.learnMoreClicked()
                true
            }
        }
    }

    @Suppress("RedundantOverride")  // SettingsDataSync.View interface override
    override fun showError(e: SettingsDataSync.Error)
    {
        super.showError(e)
    }


    companion object
    {
        // Creates the fragment with no arguments.
        fun newInstance(): SettingsDataSyncFragment = SettingsDataSyncFragment()
    }
}
