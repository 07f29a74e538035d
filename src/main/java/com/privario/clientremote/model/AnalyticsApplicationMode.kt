/*
 * Two analytics application modes, each with a display title.
 */
package com.privario.clientremote.model

enum class AnalyticsApplicationMode(val title: String) {
    REAL("Real"),
    PRACTICE("Practice");
}
