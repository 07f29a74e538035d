package com.privario.sabretooth.connection

import com.privario.spapi.`val`.ProcessorBeepsVal

/** Extracts the enum value of a [ProcessorBeepsVal]. */
internal object BeepsEnum : (ProcessorBeepsVal) -> ProcessorBeepsVal.Enum? {
    /**
     * Returns null when the value holds no enum, and callers must handle that.
     */
    override fun invoke(value: ProcessorBeepsVal): ProcessorBeepsVal.Enum? = value.get()
}
