package com.privario.sabretooth.connection

import com.privario.spapi.`val`.ProcessorLightsVal

/**
 * Converts a ProcessorLightsVal to its ProcessorLightsVal.Enum value.
 */
internal object ProcessorLightsValToEnum : (ProcessorLightsVal) -> ProcessorLightsVal.Enum? {
    /**
     * Passes through get() unchanged, so a null result reaches the caller without a default.
     */
    override fun invoke(it: ProcessorLightsVal): ProcessorLightsVal.Enum? {
        return it.get()
    }
}
