package com.privario.sabretooth.util

/**
 * An interface for classes that provide an analytics logger instance.
 */
interface AnalyticsLoggerProvider<out T> {
    /**
     * The type parameter is declared out, so a provider of a more specific logger can be used
     * where a provider of a broader logger type is expected.
     */
    val analyticsLogger: T
}
