/*
 * Error raised when none of the given SPAPI ids has a supported capability.
 */
package com.privario.spapi.exceptions

internal class CapabilitiesNotSupportedException(spapiIds: List<Int>) : CapabilityException(
    "Non of the capabilities with the provided SPAPI Ids are supported spapiIds=$spapiIds."
)
