/*
 * A file-private enum with three states: unknown, supported and not supported.
 */
package com.privario.nucleussmart.streamingsetup.screen

private enum class StreamingSupport {
    UNKNOWN,
    SUPPORTED,
    NOT_SUPPORTED
}
