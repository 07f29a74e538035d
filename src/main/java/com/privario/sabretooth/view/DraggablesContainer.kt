/*
 * Lets registered child views of a ConstraintLayout be dragged anywhere with a ViewDragHelper and
 * reports drag start, drag end and each move through two optional callbacks. Touch events reach
 * the helper through onInterceptTouchEvent and onTouchEvent, and the helper calls back into the
 * anonymous Callback, which keeps draggedView and reads the last touch action recorded by
 * onTouchEvent.
 */
package com.privario.sabretooth.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.customview.widget.ViewDragHelper

class DraggablesContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * Holds -1 until onTouchEvent first runs; onViewReleased compares it with ACTION_CANCEL to
     * report a cancelled drag.
     */
    private var currentTouchAction = -1

    var draggedView: View? = null
        private set

    /**
     * A set, so adding a view twice keeps one entry and removing an absent view does nothing.
     */
    private val dragViews = HashSet<View>()

    private val dragHelper =
        ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            // Both clamps return the proposed position unchanged, so a captured view is not held
            // inside the container's edges.
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                return left
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                return top
            }

            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return dragViews.contains(child)
            }

            override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
                super.onViewCaptured(capturedChild, activePointerId)

                // The start callback fires only when no drag is recorded; draggedView is cleared
                // again on release.
                if (draggedView == null) {
                    this@DraggablesContainer.draggedView = capturedChild
                    onViewDraggedChanged?.invoke(capturedChild, true, false)
                }
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)

                draggedView = null

                onViewDraggedChanged?.invoke(
                    releasedChild, false, currentTouchAction == MotionEvent.ACTION_CANCEL
                )
            }

            override fun onViewPositionChanged(
                changedView: View, left: Int, top: Int,
                dx: Int, dy: Int
            ) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)

                onViewPositionChanged?.invoke(changedView)
            }
        })

    var onViewDraggedChanged: ((
        draggedView: View,
        dragging: Boolean,
        cancelled: Boolean
    ) -> Unit)? = null

    var onViewPositionChanged: ((
        changedView: View
    ) -> Unit)? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // On UP or CANCEL the helper's gesture state is reset and the event is not
                // intercepted.
                dragHelper.cancel()
                false
            }
            else -> {
                dragHelper.shouldInterceptTouchEvent(ev)
            }
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        currentTouchAction = ev.actionMasked

        dragHelper.processTouchEvent(ev)
        // Returning true keeps the rest of the gesture coming here even when no registered view
        // was touched.
        return true
    }

    fun addDragView(dragView: View) {
        dragViews += dragView
    }

    fun removeDragView(dragView: View) {
        dragViews -= dragView
    }
}
