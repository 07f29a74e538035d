/*
 * Defines three constant choices for a unified level change strategy.
 */
package com.privario.nucleussmart.controls.model

enum class UnifiedLevelChangeStrategy {
    NONE, MINIMUM_BASE, INDEPENDENT
}
