package com.privario.sabretooth.connection

import com.privario.sabretooth.model.ProcessorCapabilities

/**
 * Selects whether the given [ProcessorCapabilities] supports [ControlActiveProgramVal] attribute.
 */
internal object HasActiveProgramControl : (ProcessorCapabilities) -> Boolean {
    /**
     * Reads the flag straight from the capabilities object, so it never queries the device itself.
     */
    override fun invoke(capabilities: ProcessorCapabilities) = capabilities.hasActiveProgramControl
}
