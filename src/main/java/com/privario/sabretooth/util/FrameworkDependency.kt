package com.privario.sabretooth.util

import java.util.Date

/**
 * Access to the current date and the framework's elapsed realtime clock.
 */
interface FrameworkDependency {
    /**
     * Kept behind an interface so the clock can be replaced where needed.
     */
    val date: Date
    val elapsedRealtime: Long
    /**
     * Nanosecond variant of the same elapsed clock.
     */
    val elapsedRealtimeNanos: Long
}
