/*
 * Sealed unsigned number that can be converted to every unsigned Kotlin width.
 */
package com.privario.nucleussmart.hearingtracker.model

sealed class NumericValue {
    abstract fun toUByte(): UByte
    abstract fun toUInt(): UInt
    abstract fun toUShort(): UShort
    abstract fun toULong(): ULong
}
