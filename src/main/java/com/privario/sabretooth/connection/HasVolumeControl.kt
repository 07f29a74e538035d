package com.privario.sabretooth.connection

import com.privario.sabretooth.model.ProcessorCapabilities

/**
 * Selects whether the given [ProcessorCapabilities] has volume control.
 */
internal object HasVolumeControl : (ProcessorCapabilities) -> Boolean {
    /**
     * Reads the flag straight from the capabilities object, without querying the device.
     */
    override fun invoke(capabilities: ProcessorCapabilities) = capabilities.hasVolumeControl
}
