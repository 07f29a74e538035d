/*
 * Tests and sets one SpapiSecurityMaskBit inside a Long mask, using 1 shifted left by the bit's
 * bitIndex.
 */
@file:JvmName("SpapiSecurityMaskKt")

package com.privario.spapi

internal fun SpapiSecurityMaskBit.isSetIn(existing: Long): Boolean {
    return (existing and (1 shl bitIndex).toLong()) != 0L
}

internal fun SpapiSecurityMaskBit.setIn(existing: Long, value: Boolean): Long {
    val mask = 1 shl bitIndex
    return if (value) {
        existing or mask.toLong()
    } else {
        existing and mask.inv().toLong()
    }
}
