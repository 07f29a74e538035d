package com.privario.atlas.util

import android.util.Base64

import com.privario.common.util.Sabretooth

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * NO_WRAP keeps the encoding on one line without line breaks, matching values carried in JSON or
 * headers.
 */
fun String.fromBase64(): ByteArray = Base64.decode(this, Base64.NO_WRAP)

fun ByteArray.toBase64(): String = Base64.encodeToString(this, Base64.NO_WRAP)

/**
 * Helper methods to convert Atlas values.
 */
object Converters {

    // SimpleDateFormat is not thread-safe, so each thread gets its own instance; the format is
    // fixed to UTC because the trailing Z is a literal, not a parsed zone.
    private val atlasTimestampDateFormat = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Sabretooth.INTERNAL_LOCALE).also { it.timeZone = TimeZone.getTimeZone("UTC") }
        }
    }

    /**
     * Convert an ISO 8601 UTC timestamp (as received by Atlas JSON) to a Unix timestamp.
     *
     * @param timestamp ISO 8601 UTC timestamp to convert
     * @return Unix timestamp
     * @throws UnableToParseAtlasTimestampException if the timestamp did not match the pattern.
     */
    @JvmStatic
    fun parseTimestamp(timestamp: String): Long {
        try {
            // Returns epoch milliseconds; for example 1970-01-01T00:00:01.000Z parses to 1000.
            return atlasTimestampDateFormat.get()!!.parse(timestamp).time
        } catch (e: ParseException) {
            // The ParseException is replaced without being kept as the cause.
            throw UnableToParseAtlasTimestampException()
        }
    }
}
