/*
 * Reads the real wall clock and elapsed-realtime clocks and adds adjustable offsets, so time seen
 * through FrameworkDependency can be moved forward by setting the public fields.
 */
package com.privario.sabretooth.util

import android.os.SystemClock

import java.util.Date

class DebugFrameworkDependency : FrameworkDependency {
    /**
     * A fresh Date is built on each read, so a new millisecondsToAdvance value applies from the
     * next read on.
     */
    override val date: Date
        get() = Date().apply { time += millisecondsToAdvance }

    override val elapsedRealtime: Long
        get() = SystemClock.elapsedRealtime() + elapsedRealtimeToAdvance

    var elapsedRealtimeToAdvance: Long = 0

    override val elapsedRealtimeNanos: Long
        get() = SystemClock.elapsedRealtimeNanos() + elapsedRealtimeNanosToAdvance

    var elapsedRealtimeNanosToAdvance: Long = 0

    var millisecondsToAdvance: Long = 0
}
