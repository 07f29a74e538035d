/*
 * Shows a list of tips where at most one is expanded at a time, tracked by expandedIndex. A title
 * click goes to onItemClicked, which updates expandedIndex and asks for partial rebinds that carry
 * the collapse payload. bindItem then restyles the title and icon and runs an expand or collapse
 * animator on the container. Each container keeps its current animator in a view tag, so a later
 * bind can cancel it first. When an expand animation ends, onItemExpanded receives the position.
 */
package com.privario.nucleussmart.hearingtracker.ui.adapter

import android.animation.Animator
import android.content.Context
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat

import com.privario.nucleussmart.hearingtracker.R
import com.privario.nucleussmart.hearingtracker.databinding.ListItemTipBinding
import com.privario.nucleussmart.hearingtracker.model.Tip
import com.privario.sabretooth.ui.adapter.SimpleAdapter
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.setStartDrawable
import com.privario.sabretooth.util.text.updateBulletSpans
import com.privario.sabretooth.view.common.SimpleAnimatorListener

/**
 * Adapter for adding tips that allow the user to open/close the tip individually.
 */
internal class HearingTrackerTipsAdapter(
    context: Context,
    private var expandedIndex: Int? = null,
    private val onItemExpanded: (Int) -> Unit
) : SimpleAdapter<Tip, HearingTrackerTipsAdapter.TipViewHolder>(context, R.layout.list_item_tip) {

    /**
     * Toggles the expanded tip. With none open, clicking 2 opens 2. Clicking 5 next opens 5 and
     * also rebinds 2. Clicking 5 again sets expandedIndex back to null.
     */
    private fun onItemClicked(position: Int) {
        val oldExpandedIndex = expandedIndex
        expandedIndex = when (oldExpandedIndex) {
            null -> position
            position -> null
            else -> position
        }

        // The payload marks these rebinds as click-driven, and bindItem passes whether it is
        // present to createExpandAnimator; ordinary full binds pass false.
        notifyItemRangeChanged(position, 1, ITEM_PAYLOAD_COLLAPSE)
        oldExpandedIndex?.let {
            notifyItemRangeChanged(it, 1, ITEM_PAYLOAD_COLLAPSE)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TipViewHolder {
        val binding = ListItemTipBinding.inflate(inflater, parent, false)
        return TipViewHolder(binding)
    }

    inner class TipViewHolder(private val binding: ListItemTipBinding) :
        BaseViewHolder<Tip>(binding.root) {

        private val title = binding.txtTitle
        private val description = binding.txtDescription
        private val container = binding.container

        private val tipDrawable =
            DrawingUtils.getMutatedDrawable(context, R.drawable.ic_hearing_tracker_tip)

        init {
            title.setStartDrawable(tipDrawable, R.color.dark_blue)

            // For initializing state initially
            val initExpandAnimator = container.createExpandAnimator(false, false)
            initExpandAnimator.start()

            container.setTag(R.id.container, initExpandAnimator)
        }

        override fun bindItem(
            item: Tip,
            position: Int,
            payloads: List<Any>
        ) {
            // Only the position equal to expandedIndex is drawn expanded, and a null index leaves
            // every tip collapsed.
            val isExpanded = position == expandedIndex

            // Allow the user to toggle expanding/collapsing the item
            title.setOnClickListener {
                // The listener uses the position captured at this bind.
                onItemClicked(position)
            }

            val titleString = title.resources.getString(item.titleResId)

            title.text = titleString
            title.setTextColor(
                ResourcesCompat.getColor(
                    title.context.resources,
                    if (isExpanded) R.color.white else R.color.text_dark,
                    title.context.theme
                )
            )
            title.isSelected = isExpanded

            val titleStateSuffixResId = (if (isExpanded) {
                R.string.hearing_tracker_tips_directions_close_cd
            } else {
                R.string.hearing_tracker_tips_directions_open_cd
            })
            val titleStateSuffix = title.resources.getString(titleStateSuffixResId)
            // Screen readers hear the title followed by a close or open suffix, chosen from the
            // current state.
            title.contentDescription = "$titleString. $titleStateSuffix"

            tipDrawable.setTint(
                ResourcesCompat.getColor(
                    context.resources,
                    if (isExpanded) R.color.white else R.color.dark_blue,
                    context.theme
                )
            )

            description.setText(item.descriptionResId)
            description.updateBulletSpans()

            // Cancels the animator left by this holder's previous bind, so it cannot keep
            // animating over the new state.
            container.getTag(R.id.container)?.apply {
                this as Animator
                this.cancel()
            }

            val expandAnimator =
                container.createExpandAnimator(isExpanded, payloads.contains(ITEM_PAYLOAD_COLLAPSE))

            // The position is reported only after an expand animation ends; collapsing reports
            // nothing.
            if (isExpanded) {
                expandAnimator.addListener(object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        onItemExpanded(position)
                    }
                })
            }

            // The animator is stored before it starts, so the next bind can cancel it.
            container.setTag(R.id.container, expandAnimator)
            expandAnimator.start()
        }
    }

    private companion object {
        private const val ITEM_PAYLOAD_COLLAPSE = "collapse"
    }
}
