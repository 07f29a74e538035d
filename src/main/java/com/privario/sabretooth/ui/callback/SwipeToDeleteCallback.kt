/*
 * Draws a rounded background and a trash icon behind a row while it is swiped toward the start
 * edge; subclasses supply onSwiped, which does the deletion. The paint and icon are built once and
 * reused. On each frame, onChildDraw updates their alpha and the icon bounds before calling the
 * superclass. clearView then invalidates the row after the gesture.
 */
package com.privario.sabretooth.ui.callback

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.privario.sabretooth.util.DrawingUtils

/**
 * Handling of swipe to delete gestures for recycler view item rows. While a row is swiped,
 * a background with a trash icon is drawn behind it to indicate this to the user.
 */
abstract class SwipeToDeleteCallback(
    bgColor: Int,
    private val bgRadius: Float,
    iconResId: Int,
    private val iconMargin: Int,
    context: Context) : ItemTouchHelper.SimpleCallback(0,
    ItemTouchHelper.START
) {

    private val bgPaint = Paint()
    private val trashIcon = DrawingUtils.getMutatedDrawable(context, iconResId)
    private val trashIconBounds = Rect()

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        // force row to redraw
        viewHolder.itemView.invalidate()
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning false rejects every drag move; the drag flags passed to the constructor are 0
        // anyway.
        return false
    }

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        // A multiplier above 1 means a fling must be faster than the platform default to count as
        // a swipe.
        return defaultValue * SWIPE_ESCAPE_VELOCITY_MULTIPLIER
    }

    init {
        bgPaint.isAntiAlias = true
        bgPaint.style = Paint.Style.FILL
        bgPaint.color = bgColor
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // draw background and delete icon when swiping
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val itemView = viewHolder.itemView

            // Background and icon fade with the row, e.g. an item alpha of 0.5 gives a paint alpha
            // of 127.
            val alpha = (255 * viewHolder.itemView.alpha).toInt()
            bgPaint.alpha = alpha
            c.drawRoundRect(
                itemView.left.toFloat(),
                itemView.top.toFloat(),
                itemView.right.toFloat(),
                itemView.bottom.toFloat(),
                bgRadius, bgRadius,
                bgPaint
            )

            with(trashIconBounds) {
                // A negative dX means the row moves left, so the icon sits iconMargin inside the
                // right edge. For example, right 1000, margin 32 and icon width 48 give left 920
                // and right 968.
                left =
                    if (dX < 0) itemView.right - iconMargin - trashIcon.intrinsicWidth else itemView.left + iconMargin
                // Centres the icon vertically: top 100, bottom 300 and icon height 48 give 100 +
                // 100 - 24 = 176.
                top =
                    itemView.top + (itemView.bottom - itemView.top) / 2 - trashIcon.intrinsicHeight / 2
                right =
                    if (dX < 0) itemView.right - iconMargin else itemView.left + iconMargin + trashIcon.intrinsicWidth
                bottom = top + trashIcon.intrinsicHeight

                trashIcon.setBounds(this)
            }

            trashIcon.alpha = alpha
            trashIcon.draw(c)
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    private companion object {
        const val SWIPE_ESCAPE_VELOCITY_MULTIPLIER = 1.5f
    }
}
