/*
 * Contract for a handler that lists its supported type identifiers and capabilities.
 */
package com.privario.remoteassist.chat.model

import com.privario.clinical.communications.protocol.Error
import io.reactivex.Single

interface DataChannelProcessMessageCapable {
    fun consumeError(error: Error)
    /**
     * Emits false by default, so every error is declined unless an implementer overrides this.
     */
    fun canHandleError(error: Error): Single<Boolean> = Single.just(false)
    val supportedTypeIdentifiers: List<String>
    val supportedCapabilities: List<String>
}
