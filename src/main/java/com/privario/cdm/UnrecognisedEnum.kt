/*
 * An enum value that was not recognised; valueOrThrow always throws, wrapping the held enum.
 */
package com.privario.cdm

public data class UnrecognisedEnum(
	val unrecognised: CDMUnrecognisedEnum,
): CDMEnumValue<Nothing>() {
	@Throws(UnrecognisedCDMEnumValueException::class)
	override fun valueOrThrow(): Nothing = throw UnrecognisedCDMEnumValueException(unrecognised)
}
