package com.privario.sabretooth.manager.mode

import android.os.SystemClock

/**
 * A sealed class that represents a response to a [Input].
 */
sealed class ModeTransitionResult {
    /**
     * Create a mode transition result that indicates that no response exists (yet).
     */
    object Unknown : ModeTransitionResult()

    /**
     * Create a mode transition result that indicates that the request is equivalent to [Input.Normal] and a
     * response exists.
     *
     * @property requestId the id of the request this matches
     */
    data class Normal(
        val requestId: Int
    ) : ModeTransitionResult()

    /**
     * Create a mode transition result that indicates that the request is equivalent to [Input.Audiometry] and a
     * response exists.
     *
     * @property requestId the id of the request this matches
     * @property isRefresh true if the device is already confirmed to be in audiometry mode
     * @property timeout the deadline, in [SystemClock.elapsedRealtimeNanos] nanoseconds, past which this response is no longer valid
     */
    data class Audiometry(
        val requestId: Int,
        val isRefresh: Boolean,
        val timeout: Long
    ) : ModeTransitionResult() {

        /**
         * Returns true if this response is still considered valid for a [Input.Audiometry]
         */
        val isValid: Boolean
            get() = timeout > SystemClock.elapsedRealtimeNanos()
    }
}
