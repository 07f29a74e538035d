/*
 * Shows in-app notifications as a system-sounds button plus a RecyclerView of acknowledgeable
 * alarms that can be swiped away, expanded one at a time, or shrunk into an "unfocused" strip. New
 * data enters through updateNotifications, which diffs the adapter's current list against the new
 * one, replaces the list and dispatches the changes. Expansion state, unfocused state, laterality
 * and the listener all live in the private adapter, and the view's properties read and write them
 * there. An animated expand notifies the affected rows with a payload, and each payload bind
 * creates an animator that goes into a Collector. The collector's callback plays the gathered
 * animators together, and the adapter's moving flag stays true while they run so that new expand
 * or unfocus requests are ignored.
 */
package com.privario.nucleussmart.controls.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.ViewInAppNotificationsBinding
import com.privario.nucleussmart.controls.model.InAppNotifications
import com.privario.sabretooth.model.AcknowledgeableAlarm
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.ui.callback.SwipeToDeleteCallback
import com.privario.sabretooth.util.Collector
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.dpToPx
import com.privario.sabretooth.util.setGone
import com.privario.sabretooth.util.setStartDrawable
import com.privario.sabretooth.view.common.SimpleAnimatorListener

/**
 * View for In App Notifications model.
 */
class InAppNotificationsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this view as the parent puts the inflated layout inside this LinearLayout, so
     * binding's views are its children.
     */
    private val binding = ViewInAppNotificationsBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Holds every piece of list state; the view's public properties delegate to it, so none of
     * that state is duplicated here.
     */
    private val adapter = AcknowledgeableAlarmsAdapter()

    /**
     * The default recyclerview height, in pixels, when the in-app notifications section is not unfocused.
     */
    private var defaultRecyclerHeight: Int? = null

    /**
     * The listener is handed to each holder in bind, so the full rebind in the setter is what
     * makes rows already on screen use the new listener.
     */
    var notificationListener: NotificationListener?
        get() = adapter.notificationListener
        set(value) {
            adapter.notificationListener = value
            adapter.notifyDataSetChanged()
        }

    /**
     * Id of the single expanded alarm, or null when every row is collapsed.
     */
    val expandedNotificationId: Int?
        get() = adapter.expandedNotificationId

    val unfocused: Boolean
        get() = adapter.unfocused

    init {
        orientation = VERTICAL

        val icon = DrawingUtils.getMutatedDrawable(context, R.drawable.ic_streaming_exclamation)
        icon.setTint(ContextCompat.getColor(context, R.color.white))

        with(binding.btnSystemSounds) {
            setStartDrawable(icon)
            setOnClickListener {
                notificationListener?.onSystemSoundsClick()
            }
        }

        with(binding.recyclerAcknowledgeableAlarms) {
            layoutManager = LinearLayoutManager(context)
            // Save the default recyclerview height
            defaultRecyclerHeight = getRecyclerViewHeight()
            itemAnimator = DefaultItemAnimator().apply {
                // We don't want cross-fading animations here
                supportsChangeAnimations = false
            }
            // Draws dividers that follow each row's translation and alpha while the item animator
            // moves and fades rows.
            addItemDecoration(AnimationFriendlyDividerItemDecoration(context))
            adapter = this@InAppNotificationsView.adapter
        }

        initItemTouchHelper()
    }

    /**
     * Initialize ItemTouchHelper for in-app notifications
     */
    private fun initItemTouchHelper() {
        val swipeCallback = object : SwipeToDeleteCallback(
            ResourcesCompat.getColor(
                resources,
                R.color.in_app_notification_swipe_to_delete_background,
                context.theme
            ),
            bgRadius = 0F,
            iconResId = R.drawable.ic_trash,
            iconMargin = resources.getDimensionPixelSize(R.dimen.in_app_notification_horizontal_padding),
            context = context
        ) {
            private fun getNotification(viewHolder: RecyclerView.ViewHolder) =
                adapter.notifications[viewHolder.adapterPosition]

            /**
             * Check if the notification represented by the view holder is expanded.
             */
            private fun isExpanded(viewHolder: RecyclerView.ViewHolder): Boolean {
                val expandedId = expandedNotificationId
                val id = getNotification(viewHolder).id
                // A null expanded id means no row is expanded, so every row reports false.
                return expandedId != null && expandedId == id
            }

            // Returning 0 disables swiping, so expanded rows and every row in the unfocused state
            // can't be swiped; other rows use the directions chosen by SwipeToDeleteCallback.
            override fun getSwipeDirs(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int = when {
                isExpanded(viewHolder) -> 0
                unfocused -> 0
                else -> super.getSwipeDirs(recyclerView, viewHolder)
            }

            // Only reports the swipe; the list itself changes only when updateNotifications or
            // dismissItem is called later.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                notificationListener?.onAlarmDismiss(
                    viewHolder.adapterPosition,
                    getNotification(viewHolder)
                )
            }
        }
        ItemTouchHelper(swipeCallback).attachToRecyclerView(binding.recyclerAcknowledgeableAlarms)
    }

    /**
     * Retrieves the current [RecyclerView] height.
     */
    private fun getRecyclerViewHeight() = binding.recyclerAcknowledgeableAlarms.layoutParams.height

    /**
     * Set the [RecyclerView] height.
     */
    private fun setRecyclerViewHeight(value: Int) {
        binding.recyclerAcknowledgeableAlarms.updateLayoutParams {
            height = value
        }
    }

    /**
     * Requests made while an expand animation runs are dropped, not queued. Without animation the
     * id is set and every row is rebound, and bind applies the expansion with animate = false.
     */
    fun setExpandedNotification(id: Int?, animate: Boolean = true) {
        if (adapter.moving) return
        if (animate) {
            adapter.setExpandedNotification(id)
        } else {
            adapter.expandedNotificationId = id
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing while rows are moving or when the state would not change. With animate false
     * only the flag changes and the recycler height is left as it is.
     */
    fun setUnfocused(unfocused: Boolean, animate: Boolean = true) {
        if (!adapter.moving && adapter.unfocused != unfocused) {
            adapter.unfocused = unfocused
            // Make sure to scroll to the top when the unfocused state changes.
            binding.recyclerAcknowledgeableAlarms.scrollToPosition(0)

            if (animate) {
                if (unfocused) {
                    animateEnterUnfocusedState()
                } else {
                    animateExitUnfocusedState()
                }
            }
        }
    }

    /**
     * Animates the entrance to unfocused state.
     */
    private fun animateEnterUnfocusedState() {
        val recyclerView = binding.recyclerAcknowledgeableAlarms
        // The measured height is used as the start because the layout param height may be a
        // constant rather than a pixel value.
        val startHeight = recyclerView.measuredHeight
        val endHeight = context.resources
            .getDimensionPixelSize(R.dimen.in_app_notification_unfocused_height)

        ValueAnimator.ofInt(startHeight, endHeight).apply {
            // Matches the item animator's move duration so the height change and the row moves
            // finish together; the !! relies on the item animator assigned in init.
            duration = binding.recyclerAcknowledgeableAlarms.itemAnimator!!.moveDuration
            addUpdateListener {
                setRecyclerViewHeight(it.animatedValue as Int)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    // Collapse any expanded in-app notifications
                    setExpandedNotification(null, false)

                    // Freezing layout after the collapse keeps later adapter updates from laying
                    // out the shrunk list until the exit animation re-enables it.
                    binding.recyclerAcknowledgeableAlarms.suppressLayout(true)
                }
            })
            start()
        }
    }

    /**
     * Animates the exit of unfocused state.
     */
    private fun animateExitUnfocusedState() {
        val recyclerView = binding.recyclerAcknowledgeableAlarms
        val startHeight = recyclerView.measuredHeight
        // Grows toward the parent's measured height, the space the list can fill.
        val endHeight = (recyclerView.parent as View).measuredHeight

        ValueAnimator.ofInt(startHeight, endHeight).apply {
            duration = binding.recyclerAcknowledgeableAlarms.itemAnimator!!.moveDuration
            addUpdateListener {
                setRecyclerViewHeight(it.animatedValue as Int)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    // Layout is re-enabled as the growth starts so rows are laid out while the
                    // list expands.
                    binding.recyclerAcknowledgeableAlarms.suppressLayout(false)
                }

                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {}
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    // Putting back the declared height makes the list follow its layout param
                    // again instead of staying at the last animated pixel value.
                    setRecyclerViewHeight(defaultRecyclerHeight!!)
                }
            })
            start()
        }
    }

    var laterality: Laterality
        get() = adapter.laterality
        set(value) {
            // The rebind happens only when the value differs, because every row shows laterality
            // and would otherwise be redrawn for nothing.
            if (value != adapter.laterality) {
                adapter.laterality = value
                adapter.notifyDataSetChanged()
            }
        }

    fun updateNotifications(value: InAppNotifications) {
        with(binding.btnSystemSounds) {
            // The button is hidden whenever the model's system-touch-sounds flag is false.
            setGone(!value.systemTouchSoundsNotification)
        }
        updateAcknowledgeableAlarms(value.acknowledgeableAlarms)
    }

    /**
     * The diff must be computed against the old list before it is replaced, and the new list must
     * be assigned before dispatch, because the binds triggered by dispatch read
     * adapter.notifications. An empty list also clears the expanded id, so no stale id is kept.
     */
    private fun updateAcknowledgeableAlarms(value: List<AcknowledgeableAlarm>) {
        // Collapse all notifications if the list is now empty
        if (value.isEmpty()) {
            adapter.expandedNotificationId = null
        }

        val diff = DiffUtil.calculateDiff(
            AcknowledgeableAlarmDiffCallback(adapter.notifications, value)
        )

        adapter.notifications = value
        diff.dispatchUpdatesTo(adapter)
    }

    fun dismissItem(notification: AcknowledgeableAlarm) {
        if (expandedNotificationId == notification.id) {
            adapter.expandedNotificationId = null
        }

        // filterNot removes every entry equal to the notification, and the expanded id is cleared
        // first so no leftover id refers to the removed alarm.
        updateAcknowledgeableAlarms(adapter.notifications.filterNot { it == notification })
    }

    /**
     * Callback to receive events for in-app notifications.
     */
    interface NotificationListener {

        /**
         * Sound settings in-app notification clicked.
         */
        fun onSystemSoundsClick()

        /**
         * Acknowledgeable alarm in-app notification clicked.
         */
        fun onAlarmClick(position: Int, notification: AcknowledgeableAlarm)

        /**
         * Acknowledgeable alarm in-app notification was dismissed.
         */
        fun onAlarmDismiss(position: Int, notification: AcknowledgeableAlarm)
    }

    /**
     * Items count as the same only when they are fully equal. An alarm whose fields change
     * therefore shows up as one removal and one insertion, not as a change.
     */
    private class AcknowledgeableAlarmDiffCallback(
        val oldList: List<AcknowledgeableAlarm>,
        val newList: List<AcknowledgeableAlarm>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            areContentsTheSame(oldItemPosition, newItemPosition)

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition] == newList[newItemPosition]
    }

    private class AnimationFriendlyDividerItemDecoration(val context: Context) :
        RecyclerView.ItemDecoration() {

        private val paint = Paint().apply {
            color = ResourcesCompat.getColor(context.resources, R.color.section_separator, context.theme)
            strokeWidth = context.resources.getDimension(R.dimen.control_separator_weight)
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Reserves a gap under each row equal to the stroke width so the divider has room to
            // be drawn.
            outRect.set(0, 0, 0, paint.strokeWidth.toInt())
        }

        /**
         * Each line is drawn half a stroke below the row's bottom, which centres it in the
         * reserved gap, and it is shifted by the row's translation. Its alpha follows the row's
         * alpha; for example a row at 0.5 alpha gives 127.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val halfStrokeWidth = paint.strokeWidth / 2
            parent.children.forEach { view ->
                paint.alpha = (MAX_ALPHA * view.alpha).toInt()
                c.drawLine(
                    view.left.toFloat() + view.translationX,
                    view.bottom.toFloat() + view.translationY + halfStrokeWidth,
                    view.right.toFloat() + view.translationX,
                    view.bottom.toFloat() + view.translationY + halfStrokeWidth,
                    paint
                )
            }
        }

        companion object {
            private const val MAX_ALPHA = 255
        }
    }

    private class AcknowledgeableAlarmsAdapter :
        RecyclerView.Adapter<AcknowledgeableAlarmNotificationViewHolder>() {

        /**
         * Set by setExpandedNotification and run once when the pending animator set ends.
         */
        private var onExpandedListener: (() -> Unit)? = null

        /**
         * Gathers expand animators keyed by adapter position; its callback receives the gathered
         * animators.
         */
        private val pendingExpandAnimators = Collector<Int, Animator> {
            startPendingExpandAnimators(it)
        }

        var laterality: Laterality = Laterality.Unilateral()

        var notifications: List<AcknowledgeableAlarm> = emptyList()

        var notificationListener: NotificationListener? = null

        var expandedNotificationId: Int? = null

        var unfocused: Boolean = false

        /**
         * True from the start to the end of the expand animator set; the outer view checks it to
         * ignore new requests.
         */
        var moving: Boolean = false
            private set

        override fun getItemCount() = notifications.size

        /**
         * The view type is the layout id itself, so onCreateViewHolder can inflate it directly.
         */
        override fun getItemViewType(position: Int) =
            R.layout.list_item_acknowledgeable_alarm_notification

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AcknowledgeableAlarmNotificationViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            return AcknowledgeableAlarmNotificationViewHolder(view)
        }

        override fun onBindViewHolder(
            holder: AcknowledgeableAlarmNotificationViewHolder,
            position: Int
        ) {
            val acknowledgeableAlarm = notifications[position]
            holder.bind(
                acknowledgeableAlarm,
                laterality,
                expandedNotificationId == acknowledgeableAlarm.id,
                notificationListener
            )
        }

        override fun onBindViewHolder(
            holder: AcknowledgeableAlarmNotificationViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // A payload bind only builds an animator and leaves the row's content untouched; every
            // other bind goes through the full bind.
            if (payloads.isNotEmpty() && payloads.contains(ITEM_PAYLOAD_EXPANDED)) {
                createAnimator(position, holder)
            } else {
                onBindViewHolder(holder, position)
            }
        }

        private fun createAnimator(
            position: Int,
            holder: AcknowledgeableAlarmNotificationViewHolder
        ) {
            // The argument is true for the row that is now expanded and false for the row that was
            // expanded before, so the same call builds both the expand and the collapse animation.
            pendingExpandAnimators[position] =
                holder.notificationView.createExpandAnimator(
                    expandedNotificationId == notifications[position].id
                )
        }

        /**
         * Sets the expanded alarm notification and animates the affected items.
         */
        fun setExpandedNotification(id: Int?, onExpanded: (() -> Unit)? = null) {

            // indexOfFirst gives -1 for a null id or an id not in the list, and such ids are
            // skipped. For example, with nothing expanded and id 5 at position 2, only position 2
            // is notified and the set becomes {2}.
            fun notifyItemChangedIfNeeded(set: MutableSet<Int>, value: Int?) {
                val position = notifications.indexOfFirst { it.id == value }
                if (position >= 0) {
                    notifyItemChanged(position, ITEM_PAYLOAD_EXPANDED)
                    set.add(position)
                }
            }

            val prevValue = expandedNotificationId

            // Asking for the id that is already expanded starts no animation and runs the callback
            // at once.
            if (id == prevValue) {
                onExpanded?.invoke()
            } else {
                onExpandedListener = onExpanded
                expandedNotificationId = id
                val indexesToAnimate = mutableSetOf<Int>()
                notifyItemChangedIfNeeded(indexesToAnimate, prevValue)
                notifyItemChangedIfNeeded(indexesToAnimate, id)
                // Registers the positions whose animators the collector gathers from the payload
                // binds triggered above.
                pendingExpandAnimators.expect(indexesToAnimate)
            }
        }

        private fun startPendingExpandAnimators(animators: Collection<Animator>) {
            // The animators run together, and moving is set at their start and cleared at their
            // end.
            AnimatorSet().apply {
                playTogether(animators)
                addListener(object : SimpleAnimatorListener() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        moving = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        onExpandedListener?.invoke()
                        // Cleared after the call so one completion callback never runs for a later
                        // animation.
                        onExpandedListener = null
                        moving = false
                    }
                })
            }.start()
        }

        companion object {
            /**
             * Payload that sends a change notification down the animator path instead of a full
             * rebind.
             */
            const val ITEM_PAYLOAD_EXPANDED = "expanded"
        }
    }

    private class AcknowledgeableAlarmNotificationViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * The cast requires the item layout's root to be an AcknowledgeableAlarmNotificationView.
         */
        val notificationView = itemView as AcknowledgeableAlarmNotificationView

        private lateinit var notification: AcknowledgeableAlarm

        private var listener: NotificationListener? = null

        /**
         * The listeners are set once per holder and read the notification and listener fields at
         * click time, so after rebinding a recycled holder they report its current alarm and
         * position.
         */
        init {
            with(notificationView) {
                setOnClickListener {
                    listener?.onAlarmClick(adapterPosition, notification)
                }
                onDismissListener = {
                    listener?.onAlarmDismiss(adapterPosition, notification)
                }
            }
        }

        fun bind(
            notification: AcknowledgeableAlarm,
            laterality: Laterality,
            expanded: Boolean,
            listener: NotificationListener?
        ) {
            this.notification = notification
            this.listener = listener
            notificationView.bind(notification, laterality)
            // Binding always applies expansion without animation; animated changes come only from
            // the payload path.
            notificationView.setExpanded(expanded, animate = false)
        }
    }
}
