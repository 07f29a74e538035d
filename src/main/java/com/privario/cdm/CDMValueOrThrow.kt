/*
 * Contract for unwrapping a value, throwing when it is unrecognised.
 */
package com.privario.cdm

interface CDMValueOrThrow<out T> {

    @Throws(UnrecognisedCDMEnumValueException::class, UnrecognisedCDMValueException::class)
    fun valueOrThrow(): T

}
