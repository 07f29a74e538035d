package com.privario.sabretooth.connection

import com.privario.spapi.`val`.ProcessorButtonsVal

/** Extracts the enum value of a [ProcessorButtonsVal]. */
internal object ButtonsEnum : (ProcessorButtonsVal) -> ProcessorButtonsVal.Enum? {
    /**
     * Returns null when the value holds no enum, and callers must handle that.
     */
    override fun invoke(value: ProcessorButtonsVal): ProcessorButtonsVal.Enum? = value.get()
}
