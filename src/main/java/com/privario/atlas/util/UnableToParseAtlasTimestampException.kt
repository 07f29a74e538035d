package com.privario.atlas.util

/**
 * Thrown if the timestamp did not match the pattern in [Converters.parseTimestamp].
 */
class UnableToParseAtlasTimestampException : Throwable("Unable to parse Atlas timestamp.")
