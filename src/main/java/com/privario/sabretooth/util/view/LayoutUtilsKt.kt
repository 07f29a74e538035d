@file:JvmName("LayoutUtilsKt")

package com.privario.sabretooth.util.view

import android.graphics.Insets
import android.os.Build
import android.view.View
import android.view.WindowInsets
import androidx.appcompat.widget.Toolbar
import com.privario.sabretooth.util.actionBarSize
import com.privario.sabretooth.util.statusBarHeight
import com.privario.sabretooth.util.setSelectedMargin

/**
 * Re-applies the window insets to this [View] with the top system window inset removed.
 */
fun View.fixInsetsOnAdjustResize() {
    // Insets are rebuilt with top zeroed and passed on, so this view never pads for the top system
    // window inset.
    setOnApplyWindowInsetsListener { _, insets ->
        val listenerInsets = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // API 29+ builds fresh insets through the builder; older versions use the deprecated
            // replace call.
            WindowInsets.Builder()
                .setSystemWindowInsets(
                    Insets.of(
                        insets.systemWindowInsetLeft,
                        0,
                        insets.systemWindowInsetRight,
                        insets.systemWindowInsetBottom
                    )
                )
                .build()
        } else {
            @Suppress("DEPRECATION")
            insets.replaceSystemWindowInsets(
                insets.systemWindowInsetLeft,
                0,
                insets.systemWindowInsetRight,
                insets.systemWindowInsetBottom
            )
        }
        onApplyWindowInsets(listenerInsets)
    }
}

/**
 * If this [View] is attached to the window, then [action] will be called (on the same thread); otherwise, a listener is
 * added that will invoke [action] when this [View] is next attached to the window.
 */
fun View.invokeWhenAttached(action: () -> Unit) {
    // When already attached, action runs synchronously and no listener is registered.
    if (isAttachedToWindow) {
        action.invoke()
    } else {
        addOnAttachStateChangeListener(
            object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The listener removes itself before running, so action runs at most once even
                    // across reattachments.
                    if (isAttachedToWindow) {
                        removeOnAttachStateChangeListener(this)

                        action.invoke()
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            }
        )
    }
}

/**
 * Add top margin to a [Toolbar] (either immediately or within a listener once attached to the window).
 */
fun setToolbarTopMarginInWindow(toolbar: Toolbar) {
    // The status bar height is read only once attached, because window insets are unavailable
    // before attachment.
    if (toolbar.isAttachedToWindow) {
        toolbar.setSelectedMargin(top = toolbar.statusBarHeight)
    } else {
        toolbar.addOnAttachStateChangeListener(
            object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    if (toolbar.isAttachedToWindow) {
                        toolbar.removeOnAttachStateChangeListener(this)
                        toolbar.setSelectedMargin(top = toolbar.statusBarHeight)
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            }
        )
    }
}

/**
 * Add top margin to a [View] (either immediately or within a listener once attached to the window).
 */
fun setViewTopMarginInWindow(view: View, addActionBarHeight: Boolean = true, extraMargin: Int = 0, callback: ((Int) -> Unit)? = null) {
    // Top margin is extraMargin + status bar height, plus the theme's action bar size when
    // requested, e.g. 0 + 24 + 56 = 80.
    if (view.isAttachedToWindow) {
        val topMargin = extraMargin + view.statusBarHeight +
            if(addActionBarHeight) view.context.theme.actionBarSize else 0
        view.setSelectedMargin(top = topMargin)
        // The callback receives the applied margin so callers can offset related views.
        callback?.invoke(topMargin)
    } else {
        view.addOnAttachStateChangeListener(
            object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    if (view.isAttachedToWindow) {
                        view.removeOnAttachStateChangeListener(this)
                        val topMargin = extraMargin + view.statusBarHeight +
                            if(addActionBarHeight) view.context.theme.actionBarSize else 0
                        view.setSelectedMargin(top = topMargin)
                        callback?.invoke(topMargin)
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            }
        )
    }
}
