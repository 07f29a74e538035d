package com.privario.sabretooth.connection

import com.privario.spapi.`val`.ProcessorBeepsVal

/**
 * Converts a ProcessorBeepsVal to its ProcessorBeepsVal.Enum value.
 */
internal object ProcessorBeepsValToEnum : (ProcessorBeepsVal) -> ProcessorBeepsVal.Enum? {
    /**
     * Passes through get() unchanged, so a null result reaches the caller without a default.
     */
    override fun invoke(it: ProcessorBeepsVal): ProcessorBeepsVal.Enum? {
        return it.get()
    }
}
