package com.privario.sabretooth.connection

import com.privario.sabretooth.model.ProcessorCapabilities

/**
 * Selects whether the given [ProcessorCapabilities] has master volume control.
 */
internal object HasMasterVolumeControl : (ProcessorCapabilities) -> Boolean {
    /**
     * Reads the flag straight from the capabilities object, so it never queries the device.
     */
    override fun invoke(capabilities: ProcessorCapabilities) = capabilities.hasMasterVolumeControl
}
