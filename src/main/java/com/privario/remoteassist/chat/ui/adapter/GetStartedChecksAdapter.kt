/*
 * Turns a list of GetStartedCheck results into RecyclerView rows, each with a title, optional
 * content text and an optional icon. onBindViewHolder takes the check at a position, and
 * mapCheckToViewItem resolves it against the row's context into a CheckViewItem of ready text and
 * a drawable id. ViewHolder.bind then writes that into the inflated layout. Battery, connection
 * and call checks map to fixed string and icon pairs, while sound processor checks pick a title by
 * how many processors are affected. Nothing is cached, so text is resolved anew on every bind.
 */
package com.privario.remoteassist.chat.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.databinding.RalListItemGetStartedBinding
import com.privario.remoteassist.chat.model.GetStartedCheck
import com.privario.remoteassist.chat.model.GetStartedCheck.PhoneBatteryState.PhoneBatteryStatus

class GetStartedChecksAdapter : RecyclerView.Adapter<GetStartedChecksAdapter.ViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder; position n shows items[n], and an
     * empty list shows no rows.
     */
    var items: List<GetStartedCheck> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToParent is false because RecyclerView adds the row itself, while passing the
        // parent still lets the root's layout params be resolved.
        val binding = RalListItemGetStartedBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val check = items[position]
        val context = holder.itemView.context
        val checkViewItem = mapCheckToViewItem(check, context)
        holder.bind(checkViewItem)
    }

    /**
     * Used as an expression with no else branch, so every GetStartedCheck case must be handled
     * here or the code does not compile; the nested when over status does the same for
     * PhoneBatteryStatus.
     */
    private fun mapCheckToViewItem(check: GetStartedCheck, context: Context): CheckViewItem {
        return when (check) {
            is GetStartedCheck.PhoneBatteryState -> when (check.status) {
                // Only the too-low state gets explanatory content text; the charging and
                // sufficient states show a title and icon alone.
                PhoneBatteryStatus.TOO_LOW -> CheckViewItem.titleContentAndIcon(
                    R.string.ral_get_started_phone_battery_too_low,
                    R.string.ral_get_started_phone_battery_too_low_content,
                    R.drawable.ral_ic_phone_battery_too_low,
                    context
                )
                PhoneBatteryStatus.CHARGING -> CheckViewItem.titleAndIcon(
                    R.string.ral_get_started_phone_battery_charging,
                    R.drawable.ral_ic_phone_battery_charging,
                    context
                )
                PhoneBatteryStatus.SUFFICIENTLY_CHARGED -> CheckViewItem.titleAndIcon(
                    R.string.ral_get_started_phone_battery_sufficient,
                    R.drawable.ral_ic_phone_battery_sufficient,
                    context
                )
            }
            GetStartedCheck.AvoidTakingCalls -> CheckViewItem.titleAndIcon(
                R.string.ral_get_started_avoid_taking_calls_message,
                R.drawable.ral_ic_no_calls,
                context
            )

            GetStartedCheck.DisablingStreaming -> CheckViewItem.titleAndIcon(
                R.string.ral_audio_streaming_disabled,
                R.drawable.ral_ic_audio_streaming,
                context
            )

            GetStartedCheck.NoInternetConnection -> CheckViewItem.titleContentAndIcon(
                R.string.ral_get_started_internet_disconnected_title,
                R.string.ral_get_started_internet_disconnected_message,
                R.drawable.ral_ic_no_internet_connection,
                context
            )

            is GetStartedCheck.SoundProcessorLowBattery -> {
                // base message always included
                val content = context.getText(R.string.ral_get_started_sp_low_battery_content)

                // additional message may exist based on number of SP with conditions met
                val title = when (check) {
                    // getText keeps any styling spans in the resource, whereas the BilateralOne
                    // branch uses getString and yields plain text once the locus name is formatted
                    // in.
                    GetStartedCheck.SoundProcessorLowBattery.Unilateral ->
                        context.getText(R.string.ral_get_started_sp_low_battery_unilateral)
                    is GetStartedCheck.SoundProcessorLowBattery.BilateralOne -> {
                        // format the additional message text with unique sound processor name
                        context.getString(
                            R.string.ral_get_started_sp_low_battery_bilateral_one,
                            context.getText(ResourceUtils.getLocusName(check.locus))
                        )
                    }
                    GetStartedCheck.SoundProcessorLowBattery.BilateralBoth ->
                        context.getText(R.string.ral_get_started_sp_low_battery_bilateral_both)
                }

                // Every low battery variant shares the same content text and information icon;
                // only the title differs, so BilateralBoth gets its own title but the same body.
                CheckViewItem(title, content, R.drawable.ral_ic_information)
            }
            is GetStartedCheck.SoundProcessorDisconnected -> {
                val title = when (check) {
                    GetStartedCheck.SoundProcessorDisconnected.Unilateral ->
                        context.getString(R.string.ral_get_started_sp_disconnected_unilateral)
                    is GetStartedCheck.SoundProcessorDisconnected.BilateralOne ->
                        context.getString(
                            R.string.ral_get_started_sp_disconnected_bilateral_one,
                            context.getText(ResourceUtils.getLocusName(check.locus))
                        )
                    GetStartedCheck.SoundProcessorDisconnected.BilateralBoth ->
                        context.getString(R.string.ral_get_started_sp_disconnected_bilateral_both)
                }

                // Disconnected checks leave content null, so bind clears txtContent for these
                // rows.
                CheckViewItem(title, icon = R.drawable.ral_ic_information)
            }
        }
    }

    class ViewHolder(private val binding: RalListItemGetStartedBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Taken once when the holder is created and reused on every bind to load drawables.
         */
        private val context = itemView.context

        fun bind(checkViewItemContent: CheckViewItem) {
            binding.txtTitle.text = checkViewItemContent.title
            binding.txtContent.text = checkViewItemContent.content
            // A null icon sets a null drawable, clearing any image left over from the recycled
            // row's previous item.
            binding.imgIcon.setImageDrawable(
                checkViewItemContent.icon?.let { ContextCompat.getDrawable(context, it) }
            )
        }
    }

    /**
     * Resolved text and drawable id for one row; content and icon default to null, which bind
     * shows as empty.
     */
    data class CheckViewItem(
        val title: CharSequence,
        val content: CharSequence? = null,
        @DrawableRes val icon: Int? = null
    ) {
        companion object {
            /**
             * These factories resolve string ids through getString, so their results are plain
             * text without styling spans.
             */
            fun titleAndIcon(
                @StringRes titleRes: Int,
                @DrawableRes icon: Int,
                context: Context
            ): CheckViewItem {
                return CheckViewItem(context.getString(titleRes), null, icon)
            }

            fun titleContentAndIcon(
                @StringRes titleRes: Int,
                @StringRes contentRes: Int,
                @DrawableRes icon: Int,
                context: Context
            ): CheckViewItem {
                return CheckViewItem(
                    context.getString(titleRes),
                    context.getString(contentRes),
                    icon
                )
            }
        }
    }
}
