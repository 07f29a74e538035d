/*
 * Extends ViewPager so that a single flag can stop paging. While isSwipeLocked is true, each
 * override returns false without calling ViewPager, so touches, key navigation and
 * horizontal-scroll checks are all refused. When it is false, each override defers to ViewPager.
 */
package com.privario.nucleussmart.soundcheck.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import kotlin.jvm.JvmOverloads

/**
 * A [ViewPager] that can have its swipe handling locked by setting [isSwipeLocked]
 */
class LockableViewPager @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ViewPager(context, attrs) {
    /**
     * Can be set at any time and is checked on the next event.
     */
    var isSwipeLocked: Boolean = false

    override fun canScrollHorizontally(direction: Int): Boolean {
        return !isSwipeLocked && super.canScrollHorizontally(direction)
    }

    override fun executeKeyEvent(event: KeyEvent): Boolean {
        return !isSwipeLocked && super.executeKeyEvent(event)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false without intercepting leaves touches to the child views while locked.
        return !isSwipeLocked && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return !isSwipeLocked && super.onTouchEvent(ev)
    }
}
