/*
 * Sealed base for streaming errors, each passed to SpapiException as non-retriable.
 */
package com.privario.spapi.exceptions

import com.privario.spapi.SpapiException
import com.privario.spapi.err.ErrorResolutionStrategy

internal sealed class StreamingException(
    message: String
) : SpapiException(message, ErrorResolutionStrategy.NON_RETRIABLE)
