package com.privario.remoteassist.chat.datachannel

import com.privario.clinical.communications.protocol.BaseType

/**
 * A message received from the data channel
 */

sealed class DataChannelMessage {
    /**
     * Identifies the peer the message came through, usable as the target of
     * DataChannel.send(connectionId, ...).
     */
    abstract val connectionId: Int

    data class ServerMessage(override val connectionId: Int, val message: ServerBaseType) : DataChannelMessage()

    data class ClinicalCommunicationsMessage(override val connectionId: Int, val message: BaseType) :
        DataChannelMessage()

    /**
     * Keeps the raw text and, when it was parseable JSON, the decoded map, so unparsed messages
     * can still be inspected.
     */
    data class FailedToParse(
        override val connectionId: Int,
        val rawMessage: String,
        val jsonMap: Map<String, Any>? = null,
        val failureType: FailureType,
        val failureDetail: String? = null
    ) : DataChannelMessage() {

        /**
         * Names the parsing step that rejected the message.
         */
        enum class FailureType {
            NOT_SUPPORTED_DATA_CHANNEL_MESSAGE, UNKNOWN, UNREGISTERED_SUBTYPE
        }
    }

    /**
     * `enum` of known "message sources".  These aren't really from where the message
     * initiates, but more so from which party _sent_ the message over the `dataChannel`.
     *
     * 'S' - From the Server
     * 'C' - From another client
     */
    enum class MessageSource(val header: String) {

        SERVER("S"), CLIENT("C");

        companion object {

            @Throws(InvalidMessageSourceException::class)
            fun fromString(header: String?): MessageSource {
                // Matching is exact and case-sensitive; null or any header other than "S" or "C"
                // throws.
                return values().firstOrNull { h: MessageSource -> h.header == header }
                    ?: throw InvalidMessageSourceException("This message originates from an unsupported source")
            }
        }
    }
}
