/*
 * Pairs a named unsigned counter with a list of unsigned error values.
 */
package com.privario.sabretooth.model

import kotlin.UInt

data class FirmwareErrorCounter(
        val name: String,
        val counter: UInt,
        val errors: List<UInt>
)
