/*
 * Two possible results, each paired with the title text it carries.
 */
package com.privario.nucleussmart.pairing.model

enum class AnalyticsLocationRequestResult(val title: String) {
    DENIED("Denied"),
    ALLOWED("Allowed")
}
