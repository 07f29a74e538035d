package com.privario.clientremote.util.analytics

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.privario.sabretooth.util.AnalyticsLoggerProvider

/**
 * Retrieves the [AnalyticsLogger] from the application context of the receiver [Context] and runs [action] on it.
 */
fun Context.applyAnalytics(action: AnalyticsLogger.() -> Unit) =
    ((applicationContext as AnalyticsLoggerProvider<*>).analyticsLogger as AnalyticsLogger).action()

/**
 * Retrieves the [AnalyticsLogger] from the application context of the receiver [View] and runs [action] on it.
 */
fun View.applyAnalytics(action: AnalyticsLogger.() -> Unit) =
        ((context.applicationContext as AnalyticsLoggerProvider<*>).analyticsLogger as AnalyticsLogger).action()

/**
 * Retrieves the [AnalyticsLogger] from the application context of the receiver [Fragment] and runs [action] on it.
 */
fun Fragment.applyAnalytics(action: AnalyticsLogger.() -> Unit) {
    ((requireContext().applicationContext as AnalyticsLoggerProvider<*>).analyticsLogger as AnalyticsLogger).action()
}

/**
 * The [AnalyticsLogger] of the application context of the receiver [Context].
 */
val Context.analyticsLogger: AnalyticsLogger
    get() = (applicationContext as AnalyticsLoggerProvider<*>).analyticsLogger as AnalyticsLogger
