/*
 * Fades views in and gives fragments the analytics logger from the core component.
 */
package com.privario.remotecheck.core.utils

import android.view.View

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.privario.remotecheck.core.analytics.AnalyticsLogger
import com.privario.remotecheck.core.di.getCoreComponent

/**
 * Animates scene appearance.
 */
internal fun View.animateAppearance(animationDuration: Long) {
    // The alpha animates from its current value to 1, so callers must lower alpha beforehand for a
    // visible fade.
    clearAnimation()
    visibility = View.VISIBLE
    ViewCompat.animate(this)
        .alpha(1.0f)
        .setDuration(animationDuration)
        .start()
}

internal fun Fragment.getRemoteCheckAnalyticsLogger(): AnalyticsLogger = getCoreComponent().provideAnalyticsLogger()
