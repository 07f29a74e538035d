package com.privario.remoteassist.chat.datachannel

/**
 * Thrown when the source of a message is not supported.
 */
internal data class InvalidMessageSourceException(override val message: String) : Exception() {
    /**
     * Shared message text for an unsupported message source.
     */
    companion object {
        const val UNSUPPORTED_SOURCE_MESSAGE = "This message originates from an unsupported source"
    }
}
