package com.privario.sabretooth.util

import android.os.Looper

/**
 * Whether this thread is not Android's main thread.
 */
val Thread.isNotMain: Boolean
    get() = Looper.getMainLooper()?.thread != this
