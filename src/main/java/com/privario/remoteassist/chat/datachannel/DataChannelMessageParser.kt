/*
 * Converts between raw data channel text and typed messages, where the text is a block of "Key:
 * value" header lines, a blank line, then a JSON body. Parsing splits the text into a
 * DataChannelProtocolMessage, reads the Origin header to pick client or server handling, and
 * decodes the body with the shared Gson instance. Every failure is returned as a FailedToParse
 * value rather than thrown. Serialization starts from a client Origin header and a "{}" body, adds
 * headers or a JSON body, and renders the result with toString.
 */
package com.privario.remoteassist.chat.datachannel

import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import com.privario.clinical.communications.protocol.BaseType
import com.privario.common.util.SLog
import com.privario.remoteassist.chat.datachannel.DataChannelMessage.FailedToParse
import com.privario.remoteassist.chat.datachannel.DataChannelMessage.MessageSource
import com.privario.remoteassist.chat.datachannel.ServerBaseType.Error
import com.privario.remoteassist.chat.datachannel.ServerBaseType.ErrorTypeAdapter
import com.privario.remoteassist.chat.datachannel.ServerBaseType.Event
import com.privario.remoteassist.chat.utils.createTypeAdapterFactory
import com.google.gson.GsonBuilder

private const val INVALID_HEADER_ERROR_MESSAGE = "Message contains invalid header."

private const val UNSUPPORTED_DATA_CHANNEL_ERROR_MESSAGE = "Data channel message is not supported."

internal object DataChannelMessageParser {

    // Timestamps carry milliseconds and the time zone offset.
    private const val TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
    /**
     * Parsing and serialization share this instance. HTML escaping is off, so characters such as <
     * and & appear literally in outgoing JSON. Error bodies use their own adapter, and other types
     * go through the registered factory.
     */
    private val gson = GsonBuilder()
        .disableHtmlEscaping()
        .setDateFormat(TIMESTAMP_FORMAT)
        .registerTypeAdapter(Error::class.java, ErrorTypeAdapter())
        .registerTypeAdapterFactory(createTypeAdapterFactory())
        .create()

    const val HEADER_SEPARATOR = ":"
    const val HEADER_WHITESPACE = " "
    const val HEADER_ORIGIN = "Origin"
    const val HEADER_ECHO = "Echo"
    const val HEADER_KEEP_ALIVE = "Keep-Alive"

    const val LINE_BREAK = "\n"
    const val DOUBLE_LINE_BREAK = "$LINE_BREAK$LINE_BREAK"

    private const val EMPTY_MESSAGE = "{}"

    private const val KEEP_ALIVE_SECONDS_MIN = 15
    private const val KEEP_ALIVE_SECONDS_MAX = 5900


    /**
     * Any exception that leaves the header handling is wrapped as
     * NOT_SUPPORTED_DATA_CHANNEL_MESSAGE with the exception text. That covers a missing blank line
     * or a header line without a colon. Body decoding errors are classified inside the parse
     * helpers instead.
     */
    fun parse(connectionId: Int, rawMessage: String) : DataChannelMessage {
        return try {
            DataChannelProtocolMessage.from(rawMessage)
                .run { parseMessageWithHeaders(connectionId, headers, body) }
        } catch (exception: Exception) {
            DataChannelMessage.FailedToParse(
                connectionId,
                rawMessage,
                failureType = DataChannelMessage.FailedToParse.FailureType.NOT_SUPPORTED_DATA_CHANNEL_MESSAGE,
                failureDetail = exception.message
            )
        }
    }



    /**
     * The message becomes the JSON body, sent under the default client Origin header.
     */
    fun serializeMessage(message:Any) : String {
        return DataChannelProtocolMessage().apply { body(message) }.toString()
    }

    /**
     * Out-of-range values are logged and clamped, not rejected: 10 becomes 15 and 6000 becomes
     * 5900. The body stays "{}", and because the default headers are sorted, Keep-Alive is written
     * before Origin.
     */
    fun serializeKeepAlive(@IntRange(from = KEEP_ALIVE_SECONDS_MIN.toLong(), to = KEEP_ALIVE_SECONDS_MAX.toLong()) seconds: Int) : String {
        return constructMessage {
            if (seconds !in KEEP_ALIVE_SECONDS_MIN..KEEP_ALIVE_SECONDS_MAX)
                SLog.w("Keep-Alive seconds valid values range is %s and %s",KEEP_ALIVE_SECONDS_MIN, KEEP_ALIVE_SECONDS_MAX)

            header(HEADER_KEEP_ALIVE, seconds.coerceIn(KEEP_ALIVE_SECONDS_MIN, KEEP_ALIVE_SECONDS_MAX).toString())
        }
    }


    /**
     * Constructs a new message using the provided [construct] function.
     */
    @VisibleForTesting
    inline fun constructMessage(construct: DataChannelProtocolMessage.() -> Unit): String {
        return DataChannelProtocolMessage()
            .apply(construct)
            .toString()
    }

    /**
     * Default construction uses a sorted map, so serialized headers come out in key order.
     * Instances built by from keep the received header order instead.
     */
    @VisibleForTesting
    internal class DataChannelProtocolMessage(
        val headers: MutableMap<String, String> = sortedMapOf(
            HEADER_ORIGIN to MessageSource.CLIENT.header
        ),
        var body: String = EMPTY_MESSAGE
    ) {

        companion object {
            private fun StringBuilder.addHeader(key: String, value: String) {
                // Puts a single line break between headers, and skips it before the first header
                // or when the text already ends in a break.
                if (isNotEmpty() && get(length - 1).toString() != LINE_BREAK) {
                    append(LINE_BREAK)
                }
                append(key)
                append(HEADER_SEPARATOR)
                append(HEADER_WHITESPACE)
                append(value)
            }

            fun from(rawMessage: String): DataChannelProtocolMessage {
                // Only the first blank line splits: "A: 1\n\nB\n\nC" gives headers "A: 1" and body
                // "B\n\nC", so blank lines inside the body survive.
                val splitMessage = rawMessage.split(DOUBLE_LINE_BREAK, limit = 2)
                if (splitMessage.size != 2) {
                    throw MessageParseException("Message does not contain both headers and body.")
                }
                return DataChannelProtocolMessage(splitMessage[0].parseHeaders(), splitMessage[1])
            }

            private fun String.parseHeaders() : MutableMap<String, String> {
                val parsedHeaders = mutableMapOf<String, String>()
                // Every line must contain a colon, so an empty header section fails as one empty
                // line. Splitting at the first colon keeps later colons in the value, and a
                // repeated key keeps its last value.
                for (header in split(LINE_BREAK)) {
                    val headerParts = header.split(HEADER_SEPARATOR, limit = 2)
                    if (headerParts.size < 2) {
                        throw MessageParseException(INVALID_HEADER_ERROR_MESSAGE)
                    } else {
                        val key = headerParts[0].trim()
                        val value = headerParts[1].trim()
                        parsedHeaders[key] = value
                    }
                }
                return parsedHeaders
            }
        }

        fun body(message: Any) {
            body = gson.toJson(message)
        }

        fun header(key: String, value: String) {
            headers[key] = value
        }

        /**
         * The output is one header per line, a blank line, then the body, which is the layout that
         * from expects.
         */
        override fun toString(): String {
            val headersBuilder = StringBuilder()

            headers.keys.forEach {
                headersBuilder.addHeader(it, headers[it]!!)
            }

            headersBuilder.append(DOUBLE_LINE_BREAK)
            headersBuilder.append(body)

            return headersBuilder.toString()
        }
    }

    private fun handleException(
        connectionId: Int, rawMessage: String, exception: Exception, json: Map<String, Any>? = null,
    ) : DataChannelMessage {

        SLog.e("Failed to parse JSON", exception)

        // The failure type comes from the exception text. A missing subtype registration or this
        // parser's unsupported-message text get their own types, and anything else is UNKNOWN.
        val failureType = when {
            exception.message?.contains("did you forget to register a subtype") == true ->
                FailedToParse.FailureType.UNREGISTERED_SUBTYPE
            exception.message == UNSUPPORTED_DATA_CHANNEL_ERROR_MESSAGE ->
                FailedToParse.FailureType.NOT_SUPPORTED_DATA_CHANNEL_MESSAGE
            else -> FailedToParse.FailureType.UNKNOWN
        }
        return DataChannelMessage.FailedToParse(connectionId, rawMessage, json, failureType, exception.message)
    }

    /**
     * Parses a message sent by a client as clinical communications data ([BaseType]).
     */
    private fun parseClinicalCommunicationMessage(connectionId: Int, message: String): DataChannelMessage {
        // The JSON is decoded straight into BaseType without checking its keys. Errors are
        // classified without a JSON map.
        return try {
            DataChannelMessage.ClinicalCommunicationsMessage(
                connectionId,
                gson.fromJson(message, BaseType::class.java))
        }
        catch (exception: Exception) {
            handleException(
                connectionId,
                message,
                exception)
        }
    }

    /**
     * Parses the message according to the source given in its `Origin` header.
     */
    private fun parseMessageWithHeaders(connectionId: Int, headers: Map<String, String>, message: String): DataChannelMessage {
        // Exceptions thrown here are not caught locally and reach the catch in parse.
        return when(DataChannelMessage.MessageSource.fromString(headers[HEADER_ORIGIN])) {
            DataChannelMessage.MessageSource.SERVER -> parseServerMessage(connectionId, headers, message)
            DataChannelMessage.MessageSource.CLIENT -> parseClinicalCommunicationMessage(connectionId, message)
        }
    }

    private fun parseServerMessage(connectionId: Int, headers: Map<String, String>, rawWebSocketMessage: String) : DataChannelMessage {
        // Declared outside the try so that a failure in the typed decode can still report the
        // parsed map. It stays null if the body is not valid JSON.
        var message: Map<String, Any>? = null
        try {
            message = gson.fromJson(rawWebSocketMessage, Map::class.java) as Map<String, Any>
            val keepAliveValue = headers[HEADER_KEEP_ALIVE]?.toIntOrNull()
            // An "event" key wins over an "error" key, which wins over the Keep-Alive header. The
            // header counts only as an integer: "Keep-Alive: 30" returns KeepAlive(30) at once,
            // while "Keep-Alive: soon" falls through to the unsupported case.
            val type: Class<out ServerBaseType> = when {
                message["event"] != null -> Event::class.java
                message["error"] != null -> Error::class.java
                keepAliveValue != null -> ServerBaseType.KeepAlive(keepAliveValue).let {
                    return DataChannelMessage.ServerMessage(connectionId, it)
                }
                else -> with(SLog) {
                    w("Unsupported message...")
                    return DataChannelMessage.FailedToParse(
                        connectionId,
                        rawWebSocketMessage,
                        message,
                        failureType = DataChannelMessage.FailedToParse.FailureType.NOT_SUPPORTED_DATA_CHANNEL_MESSAGE,
                        failureDetail = UNSUPPORTED_DATA_CHANNEL_ERROR_MESSAGE)
                }
            }
            // The raw text is decoded a second time, this time into the chosen ServerBaseType
            // subclass.
            return DataChannelMessage.ServerMessage(connectionId, gson.fromJson(rawWebSocketMessage, type))
        } catch (exception: Exception) {
            return handleException(
                connectionId,
                rawWebSocketMessage,
                exception,
                message)
        }
    }

}
