/*
 * Reads the wall clock and SystemClock afresh on each property access, and caches nothing.
 */
package com.privario.sabretooth.util

import android.os.SystemClock

import java.util.Date

class RealFrameworkDependency : FrameworkDependency {
    override val date
        get() = Date()

    override val elapsedRealtime
        get() = SystemClock.elapsedRealtime()

    override val elapsedRealtimeNanos
        get() = SystemClock.elapsedRealtimeNanos()
}
