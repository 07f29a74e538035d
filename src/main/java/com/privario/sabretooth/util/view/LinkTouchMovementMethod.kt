/*
 * Tracks which TouchableSpan a gesture is pressing and toggles its pressed flag as the gesture
 * goes down, moves off, lifts or is cancelled. onTouchEvent keeps the pressedSpan field in step
 * and hands events on to LinkMovementMethod, then clears any selection that the parent made.
 */
package com.privario.sabretooth.util.view

import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class LinkTouchMovementMethod : LinkMovementMethod() {

    /**
     * The span hit by the last down event, or null when no press is in progress; it persists
     * between calls.
     */
    private var pressedSpan: TouchableSpan? = null

    private fun getPressedSpan(
        widget: TextView,
        spannable: Spannable,
        event: MotionEvent
    ): TouchableSpan? {
        val eventX = event.x.toInt()
        val eventY = event.y.toInt()

        // Subtracting the padding makes the point relative to the text, and adding the scroll maps
        // it into the layout; for example, x 50, padding 16 and scrollX 0 give 34.
        val xInWidget = eventX - widget.totalPaddingLeft
        val yInWidget = eventY - widget.totalPaddingTop

        val adjustedX = xInWidget + widget.scrollX
        val adjustedY = yInWidget + widget.scrollY

        val layout: Layout = widget.layout
        val line = layout.getLineForVertical(adjustedY)
        val offset = layout.getOffsetForHorizontal(line, adjustedX.toFloat())

        // A zero-width query returns the spans at that offset; if several overlap, the first one
        // wins, and null means no span is under the touch.
        return spannable.getSpans(offset, offset, TouchableSpan::class.java).firstOrNull()
    }

    private fun resetSpan(spannable: Spannable, span: TouchableSpan, pressed: Boolean) {
        span.pressed = pressed
        // Setting the span again on its own range makes the Spannable report a change, so the new
        // pressed state is redrawn.
        spannable.setSpan(span, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun setSpanPressed(widget: TextView, spannable: Spannable, span: TouchableSpan, pressed: Boolean) {
        // Only selectable text goes through resetSpan; otherwise just the flag changes.
        if (widget.isTextSelectable) {
            resetSpan(spannable, span, pressed)
        } else {
            span.pressed = pressed
        }
    }

    override fun onTouchEvent(textView: TextView, spannable: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // In selectable mode, reset the pressed state on the previously pressed span.
                if (textView.isTextSelectable) {
                    pressedSpan?.let { resetSpan(spannable, it, false) }
                }
                // Check if we are on a clickable span.
                pressedSpan = getPressedSpan(textView, spannable, event)
                if (pressedSpan != null) {
                    setSpanPressed(textView, spannable, pressedSpan!!, true)
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Reset the pressed state on the span (regardless of if we are still on it).
                pressedSpan?.let {
                    setSpanPressed(textView, spannable, it, false)
                }
                pressedSpan = null
            }
            MotionEvent.ACTION_MOVE -> {
                // Reset the pressed span if we have moved off it.
                if (pressedSpan != null &&
                    pressedSpan != getPressedSpan(textView, spannable, event)) {

                    pressedSpan?.let {
                        setSpanPressed(textView, spannable, it, false)
                    }
                    pressedSpan = null
                } else {
                    return super.onTouchEvent(textView, spannable, event).also {
                        // Suppress selection.
                        Selection.removeSelection(spannable)
                    }
                }
            }
        }

        // LinkMovementMethod selects the touched link's range, so removing the selection
        // afterwards leaves no highlight.
        return super.onTouchEvent(textView, spannable, event).also {
            // Suppress selection.
            Selection.removeSelection(spannable)
        }
    }

    /**
     * Clears the pressed flag on every TouchableSpan through resetSpan, whether or not the text is
     * selectable; pressedSpan is left as it is.
     */
    fun resetSpans(spannable: Spannable) {
        spannable.getSpans(0, spannable.length, TouchableSpan::class.java).forEach { span ->
            resetSpan(spannable, span, false)
        }
    }
}
