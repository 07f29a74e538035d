/*
 * Error thrown when streaming is requested but is not supported.
 */
package com.privario.spapi.exceptions

internal class StreamingUnsupportedException : StreamingException(
    "Streaming unsupported."
)
