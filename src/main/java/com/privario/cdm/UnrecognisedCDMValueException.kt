/*
 * Thrown by Unrecognised.valueOrThrow; reason holds the cause from that value.
 */
package com.privario.cdm

public data class UnrecognisedCDMValueException(
	val unrecognised: CDMUnrecognisedEntity,
	val reason: UnrecognisedValueCause,
): Exception()
