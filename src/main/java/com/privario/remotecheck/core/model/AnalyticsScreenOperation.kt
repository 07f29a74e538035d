/*
 * Names what happened to a screen, shown, hidden, aborted or cancelled, for analytics.
 */
package com.privario.remotecheck.core.model

/**
 * Analytics screen operation
 */
enum class AnalyticsScreenOperation(val description: String) {
    SHOW("show"),
    HIDE("hide"),
    ABORTED("aborted"),
    CANCELLED("cancelled")
}
