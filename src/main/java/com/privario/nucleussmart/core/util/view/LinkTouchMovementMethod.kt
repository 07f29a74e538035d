package com.privario.nucleussmart.core.util.view

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

/**
 * This movement method keeps the pressed state of the [TouchableSpan]s inside a text view
 * while they are touched.
 */
class LinkTouchMovementMethod : LinkMovementMethod() {
    private var pressedSpan: TouchableSpan? = null

    /**
     * Returns the [TouchableSpan] that is located at the motion event location, or null
     * if there is none.
     */
    private fun getPressedSpan(
        textView: TextView,
        spannable: Spannable,
        event: MotionEvent
    ): TouchableSpan? {
        val x = event.x.toInt()
        val y = event.y.toInt()

        // Converts view coordinates to layout coordinates by removing padding and adding the
        // scroll offset.
        val contentX = x - textView.totalPaddingLeft + textView.scrollX
        val contentY = y - textView.totalPaddingTop + textView.scrollY

        val layout = textView.layout
        // Offsets past the end of a line snap to the nearest character, so a touch beside a span
        // can still resolve to it.
        val position = layout.getOffsetForHorizontal(layout.getLineForVertical(contentY), contentX.toFloat())
        return spannable.getSpans(position, position, TouchableSpan::class.java).firstOrNull()
    }

    override fun onTouchEvent(textView: TextView, spannable: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressedSpan = getPressedSpan(textView, spannable, event)
                pressedSpan?.pressed = true
            }
            MotionEvent.ACTION_MOVE -> {
                pressedSpan?.apply {
                    // Moving off the pressed span releases it for good; returning over it does not
                    // press it again until the next down event.
                    if (this != getPressedSpan(textView, spannable, event)) {
                        pressedSpan?.pressed = false
                        pressedSpan = null
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                pressedSpan?.apply {
                    pressed = false
                }
                // ACTION_CANCEL falls into the else branch, so a cancelled gesture leaves the span
                // pressed.
                pressedSpan = null
            }
            else -> {
                // Other actions; do nothing.
            }
        }

        // Click dispatch is still handled by LinkMovementMethod; this class only tracks the
        // pressed state.
        return super.onTouchEvent(textView, spannable, event)
    }
}
