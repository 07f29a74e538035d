/*
 * Finds numeric counter values by name in a list of counters and converts them to unsigned types.
 * It also builds a digit string from a device number's fields.
 */
package com.privario.nucleussmart.hearingtracker.util

import com.privario.nucleussmart.hearingtracker.model.Counter
import com.privario.nucleussmart.hearingtracker.model.NumericCounterValue
import com.privario.nucleussmart.hearingtracker.model.NumericValue
import com.privario.spapi.`val`.DeviceNumberVal

/**
 * Each of these returns null when findOrNull finds no numeric value for the name.
 */
inline fun List<Counter>.findUByteOrNull(name: String): UByte? = findOrNull(name)?.toUByte()
inline fun List<Counter>.findUShortOrNull(name: String): UShort? = findOrNull(name)?.toUShort()
inline fun List<Counter>.findUIntOrNull(name: String): UInt? = findOrNull(name)?.toUInt()
inline fun List<Counter>.findULongOrNull(name: String): ULong? = findOrNull(name)?.toULong()

/**
 * Takes the first counter with a matching name and returns null if there is none, if its value is
 * null, or if the value is not a NumericCounterValue.
 */
fun List<Counter>.findOrNull(name: String): NumericValue? = find { it.name == name }?.value?.let { (it as? NumericCounterValue)?.value }

/**
 * Throws IllegalStateException if any field or its wrapped value is null. Otherwise the fields are
 * joined in order, with product type, model and serial zero-padded to 2, 3 and 6 characters: type
 * 7, model 42 and serial 123 become "07", "042" and "000123". Longer values stay whole.
 */
fun DeviceNumberVal.toThirteenDigitString(): String = listOf(
        companyIdentifier?.get()?.toString() ?: throw IllegalStateException("Bad device number: no companyIdentifier"),
        productType?.get()?.toString()?.padStart(2, '0') ?: throw IllegalStateException("Bad device number: no productType"),
        productModel?.get()?.toString()?.padStart(3, '0') ?: throw IllegalStateException("Bad device number: no productModel"),
        serialNumber?.get()?.toString()?.padStart(6, '0') ?: throw IllegalStateException("Bad device number: noSerialNumber"),
        checksumDigit?.get()?.toString() ?: throw IllegalStateException("Bad device number: no checksumDigit"),
).filterNotNull().joinToString("")
