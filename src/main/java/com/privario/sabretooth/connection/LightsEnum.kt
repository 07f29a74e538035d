package com.privario.sabretooth.connection

import com.privario.spapi.`val`.ProcessorLightsVal

/** Extracts the enum value of a [ProcessorLightsVal]. */
internal object LightsEnum : (ProcessorLightsVal) -> ProcessorLightsVal.Enum? {
    /**
     * Returns null when the value holds no enum, and callers must handle that.
     */
    override fun invoke(value: ProcessorLightsVal): ProcessorLightsVal.Enum? = value.get()
}
