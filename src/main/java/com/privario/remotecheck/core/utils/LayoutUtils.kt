package com.privario.remotecheck.core.utils

import android.app.Activity
import android.os.Build
import android.view.DisplayCutout
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.widget.ScrollView
import com.privario.sabretooth.view.RoundedCornerLayout

/**
 * Reports heights as bottom minus top; the returned listener must be passed to
 * removeOnLayoutChangeListener to stop callbacks.
 */
fun View.doOnHeightChange(callback: (newHeight: Int, previousHeight: Int) -> Unit): View.OnLayoutChangeListener {
    val listener = View.OnLayoutChangeListener { _: View, left: Int, top: Int, right: Int, bottom: Int,
                     oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
        callback((bottom - top), (oldBottom - oldTop))
    }

    addOnLayoutChangeListener(listener)
    return listener
}

/**
 * Will attempt to get the current size of the view but as the view may not be measured at the point this is called,
 * use a layout listener to trigger callback when the size has been measured
 */
fun View.getSizeWhenAvailable(refresh: Boolean = true, callback: (width: Int, height: Int) -> Unit) {
    // With refresh false, a view already sized is reported at once; otherwise the callback waits
    // for the next global layout pass.
    if (refresh || (width == 0 && height == 0)) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed before calling back so the callback runs exactly once.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                callback(width, height)
            }
        })
    } else callback(width, height)
}

/**
 * Will run the callback with the display cutout if it is already available, otherwise once window insets with a
 * display cutout are applied to the view
 */
fun View.runIfHasDisplayCutout(activity: Activity?, callback: (view: View, cutout: DisplayCutout) -> Unit) {
    // Display cutouts only exist from API 28, so older devices never get the callback.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return

    val hasCutout = activity?.window?.decorView?.rootWindowInsets?.displayCutout?.apply {
        callback(this@runIfHasDisplayCutout, this)
    }

    // No cutout yet: wait for insets, which may call the callback on every inset dispatch that
    // carries a cutout.
    if (hasCutout == null) {
        setOnApplyWindowInsetsListener { v, insets ->
            insets.displayCutout?.also {
                callback(this, it)
            }
            // Keeps the view's default inset handling, which setting a listener would otherwise
            // replace.
            v.onApplyWindowInsets(insets)
        }
    }
}

fun setUpRoundedScrollView(
    layout: RoundedCornerLayout,
    contentLayout: View,
    scrollView: ScrollView
) {
    contentLayout.getSizeWhenAvailable { _, height ->
        layout.setOutlineBottom(height)
    }

    val listener = ViewTreeObserver.OnScrollChangedListener {
        // Outline bottom follows the visible content edge, e.g. height 800 scrolled by 200 gives
        // 600.
        layout.setOutlineBottom(contentLayout.height - scrollView.scrollY)
    }
    if (scrollView.isAttachedToWindow) scrollView.viewTreeObserver.addOnScrollChangedListener(listener)
    scrollView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            v.viewTreeObserver.addOnScrollChangedListener(listener)
        }

        override fun onViewDetachedFromWindow(v: View) {
            v.viewTreeObserver.removeOnScrollChangedListener(listener)
        }
    })
}
