package com.privario.sabretooth.manager.mode

/**
 * A sealed class that represents a request to the [ModeManager].
 * These should be created via [ModeManager.startAudiometryMode] or
 * [ModeManager.startNormalMode].
 *
 * @property requestId the id associated with this request
 */
sealed class Input(val requestId: Int) {

    /**
     * A [Input] that requests that the implant connected to the [Locus] be entered in
     * NORMAL mode.
     *
     * @property requestId the id associated with this request
     */
    class Normal internal constructor(requestId: Int) : Input(requestId)

    /**
     * A [Input] that requests that the implant connected to the [Locus] be entered in
     * AUDIOMETRY mode.
     *
     * @property requestId the id associated with this request
     * @property isRefresh true if the device is already confirmed to be in audiometry mode
     */
    class Audiometry internal constructor(
        requestId: Int,
        val isRefresh: Boolean,
    ) : Input(requestId)

    /**
     * A [Input] that represents a request that all pending requests be ignored.
     */
    internal class Cancel(requestId: Int) : Input(requestId)
}
