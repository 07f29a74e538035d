/*
 * Sealed base for capability errors, each passed to SpapiException with the non-retriable
 * resolution strategy.
 */
package com.privario.spapi.exceptions

import com.privario.spapi.SpapiException
import com.privario.spapi.err.ErrorResolutionStrategy

internal sealed class CapabilityException(
    message: String
) : SpapiException(message, ErrorResolutionStrategy.NON_RETRIABLE)
