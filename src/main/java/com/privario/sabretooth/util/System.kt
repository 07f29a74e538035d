/*
 * Provides a main-thread test that compares a thread with the main Looper's thread.
 */
package com.privario.sabretooth.util

import android.os.Looper

object System {

    private val isAndroidRuntime: Boolean = java.lang.System.getProperty("java.vm.name") == "Dalvik"

    val Thread.isMain: Boolean
        get() = Looper.getMainLooper().thread == this
}
