package com.privario.sabretooth.connection

import com.privario.sabretooth.model.ProcessorCapabilities

/**
 * Selects whether the given [ProcessorCapabilities] has treble control.
 */
internal object HasTrebleControl : (ProcessorCapabilities) -> Boolean {
    /**
     * Reads the flag straight from the capabilities object, without querying the device.
     */
    override fun invoke(capabilities: ProcessorCapabilities) = capabilities.hasTrebleControl
}
