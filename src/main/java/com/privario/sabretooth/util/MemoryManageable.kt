package com.privario.sabretooth.util

/**
 * Interface that defines methods that will be called by [MemoryManager] when the system calls
 * `ComponentCallbacks2#onTrimMemory`.
 */
interface MemoryManageable {

    /**
     * Called when the app's process is in the LRU list. The system is running low on memory.
     */
    fun onLruListed() = Unit

    /**
     * Called when the app's process has UI showing, or is running a service and the system
     * is running low on memory.
     */
    fun onMemoryRunningLow() = Unit

    /**
     * Called when the app's process is no longer a part of the UI.
     */
    fun onReleaseBackgrounded() = Unit

    /**
     * Called when the system has determined this app's process is non-essential, it should
     * release anything that is not critical.
     */
    fun onReleaseNonCritical() = Unit
}
