/*
 * Shows a list of status notifications as StatusNotificationView rows in a RecyclerView.
 * onCreateViewHolder builds a bare view. onBindViewHolder then picks the row's icon, background
 * and close behaviour through local style helpers, and resolves its message from string resources
 * by notification subtype and, where the notification is side-specific, by its locus. Closing an
 * alert or success row passes that item to the constructor callback, while info rows get no close
 * listener. The adapter reads items by position and for the count.
 */
package com.privario.remoteassist.chat.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.model.StatusNotification
import com.privario.remoteassist.chat.ui.view.status.StatusNotificationView
import com.privario.sabretooth.model.Locus

/**
 * onNotificationClosed receives the bound notification when close is tapped on a row styled as
 * alert or success.
 */
internal class StatusesAdapter(private val onNotificationClosed: (StatusNotification) -> Unit) :
    RecyclerView.Adapter<StatusesAdapter.ViewHolder>() {

    internal class ViewHolder(val view: StatusNotificationView) : RecyclerView.ViewHolder(view)

    /**
     * Replaced wholesale by callers; this class issues no change notification when it is assigned.
     */
    var items = emptyList<StatusNotification>()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.view.context
        val item = items[position]

        val statusView = holder.view
        // Enabled for every bound row, including info rows whose close listener is cleared below.
        statusView.isCloseButtonEnabled = true

        // Each style helper sets icon, close listener and background together, so a recycled view
        // never keeps a previous item's listener or colours once a style has run.
        fun styleInfo() {
            with(statusView) {
                setIcon(R.drawable.ral_ic_status_notification_info)
                onCloseClickListener = null
                setBackgroundResource(R.color.ral_status_notification_background_info)
            }
        }

        // The item parameter is captured by the listener, so the callback reports the notification
        // bound at this moment.
        fun styleAlert(item: StatusNotification) {
            with(statusView) {
                setIcon(R.drawable.ral_ic_status_notification_alert)
                onCloseClickListener = { onNotificationClosed(item) }
                setBackgroundResource(R.color.ral_status_notification_background_alert)
            }
        }

        fun styleSuccess(item: StatusNotification) {
            with(statusView) {
                setIcon(R.drawable.ral_ic_status_notification_tick)
                onCloseClickListener = { onNotificationClosed(item) }
                setBackgroundResource(R.color.ral_status_notification_background_success)
            }
        }

        // Each branch styles the view and yields the text, either a CharSequence from getText or a
        // formatted String from getString. Branches that return early leave the view's text as it
        // was.
        val message = when (item) {
            is StatusNotification.SoundProcessorLowBattery -> {
                styleAlert(item)
                // Unilateral and BilateralBoth are matched by equality as single instances;
                // BilateralOne is matched by type because it carries a locus.
                when(item) {
                    StatusNotification.SoundProcessorLowBattery.Unilateral -> {
                        context.getText(R.string.ral_get_started_sp_low_battery_unilateral)
                    }
                    is StatusNotification.SoundProcessorLowBattery.BilateralOne -> {
                        // getLocusName yields a string resource id, which is passed to getText.
                        // The side's name then fills the format argument of the bilateral-one
                        // template.
                        val side = ResourceUtils.getLocusName(item.locus)
                        context.getString(R.string.ral_get_started_sp_low_battery_bilateral_one, context.getText(side))
                    }
                    StatusNotification.SoundProcessorLowBattery.BilateralBoth -> {
                        context.getText(R.string.ral_get_started_sp_low_battery_bilateral_both)
                    }
                }
            }
            is StatusNotification.SoundProcessorDisconnected -> {
                styleAlert(item)
                when(item) {
                    StatusNotification.SoundProcessorDisconnected.Unilateral -> {
                        context.getText(R.string.ral_get_started_sp_disconnected_unilateral)
                    }
                    is StatusNotification.SoundProcessorDisconnected.BilateralOne -> {
                        val side = ResourceUtils.getLocusName(item.locus)
                        context.getString(R.string.ral_get_started_sp_disconnected_bilateral_one, context.getText(side))
                    }
                    StatusNotification.SoundProcessorDisconnected.BilateralBoth -> {
                        context.getText(R.string.ral_get_started_sp_disconnected_bilateral_both)
                    }
                }
            }
            is StatusNotification.NetworkStrength -> {
                // Poor and Weak get the alert style and Strong gets the success style. Any other
                // strength returns before the text is set.
                when(item) {
                    StatusNotification.NetworkStrength.Poor -> {
                        styleAlert(item)
                        context.getText(R.string.ral_poor_network_strength_message)
                    }
                    StatusNotification.NetworkStrength.Weak -> {
                        styleAlert(item)
                        context.getText(R.string.ral_weak_network_strength_message)
                    }
                    StatusNotification.NetworkStrength.Strong -> {
                        styleSuccess(item)
                        context.getText(R.string.ral_strong_network_message)
                    }
                    else -> return
                }
            }
            is StatusNotification.SavingChangesState.Saved -> {
                styleSuccess(item)
                // The when over Locus covers LEFT and RIGHT and selects a resource id, which let
                // then resolves to text. Saved, Saving and FailedToSave follow this same pattern
                // and differ only in style.
                when (item.locus) {
                    Locus.LEFT -> R.string.ral_status_notification_changes_saved_to_left_sp
                    Locus.RIGHT -> R.string.ral_status_notification_changes_saved_to_right_sp
                }.let { context.getText(it) }
            }
            is StatusNotification.SavingChangesState.Saving -> {
                styleInfo()
                when (item.locus) {
                    Locus.LEFT -> R.string.ral_status_notification_saving_changes_to_left_sp
                    Locus.RIGHT -> R.string.ral_status_notification_saving_changes_to_right_sp
                }.let { context.getText(it) }
            }
            is StatusNotification.SavingChangesState.FailedToSave -> {
                styleAlert(item)
                when (item.locus) {
                    Locus.LEFT -> R.string.ral_status_notification_failed_to_save_changes_to_left_sp
                    Locus.RIGHT -> R.string.ral_status_notification_failed_to_save_changes_to_right_sp
                }.let { context.getText(it) }
            }
            else -> return
        }

        // The text is set only after a style helper has run for the matched branch.
        statusView.text = message
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view is built from the parent's context alone, with no inflated layout.
        val view = StatusNotificationView(parent.context)

        return ViewHolder(view)
    }

}
