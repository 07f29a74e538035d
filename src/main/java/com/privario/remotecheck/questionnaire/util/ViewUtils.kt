package com.privario.remotecheck.questionnaire.util

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.EditText

@SuppressLint("ClickableViewAccessibility")
fun EditText.enableNestedScroll() {

    // The detector only watches; every callback returns false so the EditText still handles its
    // own touches.
    val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

        var scrolled = false
        override fun onDown(e: MotionEvent): Boolean {

            // Prevent intercept of this motion
            scrolled = false
            // Each gesture starts by blocking the parent, so the parent cannot take the touch
            // before the direction is known.
            parent.requestDisallowInterceptTouchEvent(true)
            return false
        }

        override fun onScroll(e1: MotionEvent?,
                              e2: MotionEvent, distanceX: Float,
                              distanceY: Float): Boolean {

            // If user is scrolling up or down, and the view can scroll in that direction, don't
            // allow parent views to intercept

            val signum = Math.signum(distanceY).toInt()
            // Once the text could scroll in the drag direction, the parent stays blocked for the
            // rest of the gesture.
            scrolled = scrolled || canScrollVertically(signum)
            parent.requestDisallowInterceptTouchEvent(scrolled)

            return false
        }
    })

    setOnTouchListener { _, event -> detector.onTouchEvent(event) }
}
