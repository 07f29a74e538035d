/*
 * Error raised for a single SPAPI id whose capability is not supported.
 */
package com.privario.spapi.exceptions

internal class CapabilityNotSupportedException(spapiId: Int) : CapabilityException(
    "Capability with spapiId=$spapiId not supported."
)
