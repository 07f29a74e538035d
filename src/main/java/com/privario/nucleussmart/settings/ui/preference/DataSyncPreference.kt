/*
 * Renders a data-sync settings row from one DataSyncValue using a custom layout. Assigning a
 * different value calls notifyChanged, which leads to onBindViewHolder, where the value's flags
 * set which parts are visible, the button label and the status text. The extension properties look
 * up the row's child views by id on every bind.
 */
package com.privario.nucleussmart.settings.ui.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.privario.nucleussmart.settings.R
import com.privario.sabretooth.model.DataSyncValue
import com.privario.sabretooth.util.setGone
import com.privario.sabretooth.util.setInvisible

public class DataSyncPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Preference(context, attrs) {

    /**
     * These lookups depend on the layout set in init having views with these ids and types;
     * otherwise the casts fail at bind time.
     */
    private val PreferenceViewHolder.check: ImageView
        get() = findViewById(R.id.img_check) as ImageView

    private val PreferenceViewHolder.button: TextView
        get() = findViewById(R.id.txt_button) as TextView

    private val PreferenceViewHolder.divider2: View
        get() = findViewById(R.id.divider_2)

    private val PreferenceViewHolder.progress: ProgressBar
        get() = findViewById(R.id.progress) as ProgressBar

    private val PreferenceViewHolder.status: TextView
        get() = findViewById(R.id.txt_status) as TextView

    init {
        layoutResource = R.layout.preference_data_sync
    }

    public var value: DataSyncValue = DataSyncValue(false)
        set(value) {
            // An equal value causes no rebind, so repeated identical updates leave the row
            // untouched.
            if (field != value) {
                field = value
                notifyChanged()
            }
        }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The check mark shows only when the value is both synced and enabled; synced but disabled
        // hides it.
        holder.check.setInvisible(!value.isSynced || !value.isEnabled)
        holder.progress.setInvisible(value.isSynced)
        // The button offers the opposite of the current state: "disable" while enabled, "enable"
        // while disabled.
        holder.button.setText(
            if (value.isEnabled) {
                R.string.settings_data_sync_disable
            } else {
                R.string.settings_data_sync_enable
            }
        )
        holder.divider2.setGone(value.isSynced)
        val status = holder.status
        // The status text only matters while unsynced, because the status view is hidden once
        // synced; for example, unsynced with no internet shows the progress bar, the divider and
        // the no-connection message.
        status.setText(
            if (value.isInternetAvailable) {
                R.string.settings_data_sync_applying_changes
            } else {
                R.string.settings_data_sync_no_internet_connection
            }
        )
        status.setGone(value.isSynced)
    }
}
