package com.privario.remoteassist.chat.datachannel

/**
 * Thrown when failing to parse protocol message.
 */
internal data class MessageParseException(override val message: String) : Exception(message)
