/*
 * Thrown by UnrecognisedEnum.valueOrThrow, carrying the unrecognised enum it was given.
 */
package com.privario.cdm

public data class UnrecognisedCDMEnumValueException(
    val unrecognised: CDMUnrecognisedEnum,
): Exception()
