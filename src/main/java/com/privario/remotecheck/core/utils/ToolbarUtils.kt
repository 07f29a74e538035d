/*
 * Styles toolbars: it tints the navigation icon and, in demo mode only, fills the menu and routes
 * item clicks through the demo-mode delegate.
 */
package com.privario.remotecheck.core.utils

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter

import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getSabretoothComponent

/**
 * Sets icon tint
 */
internal fun Toolbar.setIconTint(@ColorRes colour: Int) {
    // SRC_ATOP keeps the icon's shape and replaces its colour. A toolbar without a navigation icon
    // is left untouched.
    navigationIcon?.setColorFilter(
        PorterDuffColorFilter(
            ContextCompat.getColor(context, colour),
            PorterDuff.Mode.SRC_ATOP
        )
    )
}


internal fun Fragment.setupDemoModeMenuItem(toolbar: Toolbar) {
    if (isDemoMode()) {
        val demoModeMenuCallbacksDelegate =
            requireActivity().getSabretoothComponent(isDemoMode())
                .provideDemoModeMenuCallbacksDelegate()
        // The activity is set on the delegate before it builds the menu.
        demoModeMenuCallbacksDelegate.activity = requireActivity()
        demoModeMenuCallbacksDelegate.onCreateOptionsMenu(toolbar)
        // Item clicks go to the same delegate that added the menu items.
        toolbar.setOnMenuItemClickListener(demoModeMenuCallbacksDelegate)
    }
}
