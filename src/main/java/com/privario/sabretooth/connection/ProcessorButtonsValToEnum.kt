package com.privario.sabretooth.connection

import com.privario.spapi.`val`.ProcessorButtonsVal

/**
 * Converts a ProcessorButtonsVal to its ProcessorButtonsVal.Enum value.
 */
internal object ProcessorButtonsValToEnum : (ProcessorButtonsVal) -> ProcessorButtonsVal.Enum? {
    /**
     * Result is nullable because get() may yield no enum; no fallback value is substituted here.
     */
    override fun invoke(it: ProcessorButtonsVal): ProcessorButtonsVal.Enum? {
        return it.get()
    }
}
