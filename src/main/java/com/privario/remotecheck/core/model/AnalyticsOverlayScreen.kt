/*
 * Names the two progress overlays reported to analytics, with camel-case descriptions.
 */
package com.privario.remotecheck.core.model

/**
 * Analytics overlay screen
 */
enum class AnalyticsOverlayScreen(val description: String) {
    CONNECTING_TO_PROCESSOR("connectingToProcessor"),
    SYNCING_PROCESSOR("syncingProcessor")
}
