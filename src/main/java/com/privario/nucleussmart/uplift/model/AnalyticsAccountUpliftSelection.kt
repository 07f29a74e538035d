/*
 * Lists the four uplift choices for analytics, each carrying a human-readable display title.
 */
package com.privario.nucleussmart.uplift.model

/**
 * Uplift selection for Analytics
 */
enum class AnalyticsAccountUpliftSelection(val title: String) {
    MY_PROCESSOR("My Processor"),
    EXISTING_CARED_PERSON("Existing Cared Person"),
    NEW_CARED_PERSON("New Cared Person"),
    TEMPORARY_PERSON("Temporary Person")
}
