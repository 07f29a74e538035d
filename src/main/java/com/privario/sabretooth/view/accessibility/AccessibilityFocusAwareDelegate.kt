/*
 * Tracks whether the host has accessibility focus from the focus and focus-cleared events passed
 * to onInitializeAccessibilityEvent. Each real change is reported through the overridable
 * notifyFocusChanged and then onFocusChanged.
 */
package com.privario.sabretooth.view.accessibility

import android.view.View
import android.view.accessibility.AccessibilityEvent

/**
 * View.AccessibilityDelegate, which aware of accessibility focus changing.
 */
open class AccessibilityFocusAwareDelegate(
    private val onFocusChanged: (hasFocus: Boolean) -> Unit
) : View.AccessibilityDelegate() {

    /**
     * Starts false and is changed only by notifyFocusChanged.
     */
    var isFocused: Boolean = false
        private set

    protected open fun notifyFocusChanged(newFocused: Boolean) {
        // Don't notify duplicate changes
        if (isFocused == newFocused) return
        isFocused = newFocused
        onFocusChanged(newFocused)
    }

    override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(host, event)
        // Other event types leave the focus state unchanged.
        when (event.eventType) {
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED -> notifyFocusChanged(true)
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED -> notifyFocusChanged(false)
            else -> return
        }
    }
}
