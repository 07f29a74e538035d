/*
 * Shows the remote check activities as a list, picking a row style from each item's status.
 * getItemViewType turns the status into its ordinal, and onCreateViewHolder turns that ordinal
 * back into a holder. The current item gets a CurrentActivityView built in code, and other items
 * get an inflated layout. onBindViewHolder then fills in the one-based index and the title from
 * ActivityTypeRes, and for the current row also the image.
 */
package com.privario.remotecheck.progress.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privario.remotecheck.core.model.ActivityItem
import com.privario.remotecheck.core.model.ActivityStatus
import com.privario.remotecheck.core.view.CurrentActivityView
import com.privario.remotecheck.progress.R
import com.privario.remotecheck.progress.model.ActivityTypeRes

/**
 * [RecyclerView.Adapter] for displaying [ActivityItem] elements.
 */
internal class ActivitiesAdapter(
    private val items: List<ActivityItem>
) : RecyclerView.Adapter<ActivitiesAdapter.ViewHolder>() {

    /**
     * Builds the current-activity row in code at full width and wrapped height. Its horizontal
     * margins come from one dimension and its vertical margins from the shared list item
     * dimension.
     */
    private fun createCurrentActivityView(context: Context): CurrentActivityView {
        val resources = context.resources

        val horizontalMargin = resources.getDimensionPixelOffset(
            R.dimen.activity_current_activity_horizontal_margin
        )

        val verticalMargin = resources.getDimensionPixelOffset(
            R.dimen.remote_list_item_vertical_margin
        )

        return CurrentActivityView(context).apply {
            this.layoutParams = ViewGroup.MarginLayoutParams(
                MATCH_PARENT, WRAP_CONTENT
            ).apply {
                marginStart = horizontalMargin
                topMargin = verticalMargin
                marginEnd = horizontalMargin
                bottomMargin = verticalMargin
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // The ordinal is the view type, so onCreateViewHolder must compare it against ordinals of
        // the same ActivityStatus values.
        return items[position].status.ordinal
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val activity = items[position]
        val type = ActivityTypeRes.from(activity.type)
        // Rows are numbered from one, so position 0 shows 1.
        val index = position + 1
        val titleResId = type.titleResId

        when (holder) {
            is ViewHolder.CurrentActivityViewHolder -> {
                holder.view.apply {
                    setIndex(index)
                    setTitle(titleResId)
                    setActivityImage(type.listImageResId)
                }
            }

            is ViewHolder.Generic -> {
                holder.titleTextView.setText(titleResId)

                // Completed rows get no number, while other generic rows do: a scheduled item at
                // position 2 shows 3.
                if (getItemViewType(position) != ActivityStatus.COMPLETED.ordinal) {
                    holder.numberTextView?.text = index.toString()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when {
            viewType == ActivityStatus.CURRENT.ordinal -> {
                val context = parent.context
                val view = createCurrentActivityView(context)
                ViewHolder.CurrentActivityViewHolder(view)
            }

            else -> {
                val layoutResId = when {
                    // Any status other than CURRENT and COMPLETED falls through to the scheduled
                    // layout.
                    viewType == ActivityStatus.COMPLETED.ordinal -> R.layout.view_list_item_completed
                    else -> R.layout.view_activity_list_item_scheduled
                }

                // attachToRoot is false because RecyclerView attaches the row itself.
                LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
                    .let {
                        ViewHolder.Generic(it)
                    }
            }
        }
    }

    /**
     * The class is sealed, so the when in onBindViewHolder needs no else branch.
     */
    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal class CurrentActivityViewHolder(
            val view: CurrentActivityView
        ) : ViewHolder(itemView = view)

        internal class Generic(itemView: View) : ViewHolder(itemView) {
            /**
             * This is null when the inflated layout has no txt_number view, and binding then skips
             * the number.
             */
            val numberTextView: TextView? = itemView.findViewById(R.id.txt_number)
            /**
             * Throws when the holder is created if the layout lacks txt_title.
             */
            val titleTextView: TextView = itemView.findViewById<TextView>(R.id.txt_title)!!
        }
    }
}
