package com.privario.sabretooth.ui.callback

import android.os.Handler

/**
 * Callback wrapper which removes itself from the handler's queue before running the
 * wrapped callback.
 */
class WrapperCallback constructor(val callback: Runnable, private val handler: Handler) :
    Runnable {

    override fun run() {
        // Drop any other queued posts of this same wrapper, so a pending duplicate does not run
        // the callback a second time.
        handler.removeCallbacks(this)
        callback.run()
    }
}
