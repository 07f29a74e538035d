/*
 * A CDM value that failed recognition; valueOrThrow always throws with its entity and cause.
 */
package com.privario.cdm

public data class Unrecognised(
	val unrecognised: CDMUnrecognisedEntity,
	val cause: UnrecognisedValueCause,
): CDMValue<Nothing>() {
	@Throws(UnrecognisedCDMValueException::class)
	override fun valueOrThrow(): Nothing = throw UnrecognisedCDMValueException(unrecognised, cause)
}
