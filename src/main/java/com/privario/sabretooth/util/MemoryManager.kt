/*
 * Turns each onTrimMemory level into a cumulative set of MemoryManageable callbacks, ignoring
 * configuration changes and onLowMemory.
 */
package com.privario.sabretooth.util

import android.content.ComponentCallbacks2
import android.content.res.Configuration

/**
 * `ComponentCallbacks2` implementation that routes [ComponentCallbacks2.onTrimMemory] to a
 * [MemoryManageable] implementation.
 */
class MemoryManager(private val manageable: MemoryManageable) : ComponentCallbacks2 {
    override fun onConfigurationChanged(newConfig: Configuration) = Unit

    override fun onLowMemory() = Unit

    /**
     * Each check uses >=, so a level fires every callback whose threshold it reaches:
     * TRIM_MEMORY_BACKGROUND (40) calls all four, UI_HIDDEN (20) calls three.
     */
    override fun onTrimMemory(level: Int) {
        manageable.onReleaseNonCritical()

        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            manageable.onReleaseBackgrounded()
        }

        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
            manageable.onMemoryRunningLow()
        }

        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            manageable.onLruListed()
        }
    }
}
