/*
 * Gives any Context the app-wide AnalyticsLogger; a missing provider or wrong logger type throws
 * ClassCastException.
 */
@file:JvmName("CommonAnalyticsLoggerKt")

package com.privario.nucleussmart.core.util.analytic

import android.content.Context

import com.privario.sabretooth.util.AnalyticsLoggerProvider

inline val Context.analyticsLogger: AnalyticsLogger
    get() = (applicationContext as AnalyticsLoggerProvider<*>).analyticsLogger as AnalyticsLogger
