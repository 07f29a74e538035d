/*
 * Models messages a server sends over a data channel as a sealed hierarchy: connection or
 * disconnection events carrying a connection count, keep-alive intervals, and errors. Error
 * subclasses differ only in the fixed code they pass to the shared base, which holds the fields,
 * equality and text form. ErrorTypeAdapter turns a JSON object with error, truncated and body keys
 * into the matching Error subclass and writes any Error back as the same three keys.
 */
package com.privario.remoteassist.chat.datachannel

import com.google.gson.TypeAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

@Suppress("MagicNumber")
sealed class ServerBaseType {

    @SuppressWarnings("MemberNameEqualsClassName")
    data class Event(
        @SerializedName("event")
        val event: EventType,
        @SerializedName("numberOfConnections")
        val numberOfConnections: Int,
    ) : ServerBaseType() {
        companion object {
            /**
             * Same string as the serialized name of the event field above.
             */
            const val REQUIRED_ATTRIBUTE = "event"
        }

        enum class EventType {
            /**
             * Gson maps the lowercase wire values to these constants through the SerializedName
             * annotations.
             */
            @SerializedName("connection")
            CONNECTION,

            @SerializedName("disconnection")
            DISCONNECTION,
        }
    }

    data class KeepAlive(val seconds: Int) : ServerBaseType() {
        companion object {
            const val REQUIRED_HEADER = "Keep-Alive"
        }
    }

    sealed class Error(val error: String, val truncated: Boolean, val body: String) : ServerBaseType() {
        companion object {
            const val ERROR_TYPE_WRONG_FORMAT = "wrongFormat"
            const val ERROR_TYPE_WRONG_ORIGIN = "wrongOrigin"
            const val ERROR_TYPE_UNDELIVERABLE = "undeliverable"
            const val ERROR_TYPE_PAYLOAD_TOO_LARGE = "payloadTooLargeException"
            const val REQUIRED_ATTRIBUTE = "error"
        }

        /**
         * Compares only the three fields and not the runtime class, so subclasses with equal
         * fields are equal; for example Unknown("wrongFormat", false, "x") equals
         * WrongFormat(false, "x").
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Error) return false
            if (error != other.error) return false
            if (truncated != other.truncated) return false
            if (body != other.body) return false
            return true
        }

        /**
         * Mixes the same three fields that equals compares, with the usual multiplier 31, so equal
         * errors share a hash.
         */
        override fun hashCode(): Int {
            var result = error.hashCode()
            result = 31 * result + truncated.hashCode()
            result = 31 * result + body.hashCode()
            return result
        }

        override fun toString(): String = "Error(error='$error', truncated=$truncated, body='$body')"

        class WrongFormat(truncated: Boolean, body: String) : Error(ERROR_TYPE_WRONG_FORMAT, truncated, body)
        class WrongOrigin(truncated: Boolean, body: String) : Error(ERROR_TYPE_WRONG_ORIGIN, truncated, body)
        class Undeliverable(truncated: Boolean, body: String) : Error(ERROR_TYPE_UNDELIVERABLE, truncated, body)
        class PayloadTooLarge(truncated: Boolean, body: String) : Error(ERROR_TYPE_PAYLOAD_TOO_LARGE, truncated, body)
        /**
         * Keeps the raw error string for any value that matches none of the four known codes.
         */
        class Unknown(error: String, truncated: Boolean, body: String) : Error(error, truncated, body)
    }

    class ErrorTypeAdapter : TypeAdapter<Error>() {
        companion object {
            const val FIELD_ERROR = "error"
            const val FIELD_TRUNCATED = "truncated"
            const val FIELD_BODY = "body"
        }
        /**
         * A JSON null is consumed and yields null; any other value must be an object.
         */
        override fun read(reader: JsonReader): Error? {
            val peek = reader.peek()
            return if (peek == JsonToken.NULL) {
                reader.nextNull()
                null
            } else {
                reader.beginObject()
                // Defaults for missing keys: an absent error key leads to Unknown("unknown", …),
                // and truncated and body become false and "".
                var error = "unknown"
                var truncated = false
                var body = ""
                var fieldName = "?"
                while (reader.hasNext()) {
                    val token = reader.peek()

                    if (token == JsonToken.NAME) {
                        // The name is read first and the value after it in the same pass, so each
                        // loop iteration handles one key/value pair.
                        fieldName = reader.nextName()
                    }

                    when (fieldName) {
                        FIELD_ERROR -> {
                            error = reader.nextString()
                        }
                        FIELD_TRUNCATED -> {
                            truncated = reader.nextBoolean()
                        }
                        FIELD_BODY -> {
                            body = reader.nextString()
                        }
                        else -> {
                            // Unrecognized keys are skipped, so extra fields in the payload do not
                            // break parsing.
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()

                // Chooses the subclass from the error string; for example
                // {"error":"undeliverable","truncated":true} becomes Undeliverable(true, "").
                return when (error) {
                    Error.ERROR_TYPE_WRONG_FORMAT -> Error.WrongFormat(truncated, body)
                    Error.ERROR_TYPE_WRONG_ORIGIN -> Error.WrongOrigin(truncated, body)
                    Error.ERROR_TYPE_UNDELIVERABLE -> Error.Undeliverable(truncated, body)
                    Error.ERROR_TYPE_PAYLOAD_TOO_LARGE -> Error.PayloadTooLarge(truncated, body)
                    else -> Error.Unknown(error, truncated, body)
                }
            }
        }

        /**
         * Always writes all three keys in a fixed order, whatever the subclass, so reading the
         * output back yields an equal Error.
         */
        override fun write(writer: JsonWriter, value: Error?) {
            if (value == null) {
                writer.nullValue()
            } else {
                writer.beginObject()
                writer.name(FIELD_ERROR)
                writer.value(value.error)
                writer.name(FIELD_TRUNCATED)
                writer.value(value.truncated)
                writer.name(FIELD_BODY)
                writer.value(value.body)
                writer.endObject()
            }
        }

    }
}
