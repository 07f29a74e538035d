/*
 * Defines two compatibility outcomes, each carrying a fixed human-readable title.
 */
package com.privario.sabretooth.util

enum class AnalyticsAshaCompatibility(val title: String) {
    COMPATIBLE("Compatible"),
    INCOMPATIBLE("Incompatible")
}
