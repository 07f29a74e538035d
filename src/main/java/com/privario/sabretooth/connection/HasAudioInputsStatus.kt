package com.privario.sabretooth.connection

import com.privario.sabretooth.model.ProcessorCapabilities

/**
 * Selects whether the given [ProcessorCapabilities] supports [AudioInputValArray] attribute.
 */
internal object HasAudioInputsStatus : (ProcessorCapabilities) -> Boolean {
    /**
     * Reads the flag straight from the capabilities object, so it never queries the device.
     */
    override fun invoke(capabilities: ProcessorCapabilities) = capabilities.hasAudioInputsStatus
}
