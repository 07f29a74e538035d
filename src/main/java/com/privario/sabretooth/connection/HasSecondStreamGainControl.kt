/*
 * Predicate returning the hasSecondStreamGainControl flag of a ProcessorCapabilities, usable as a
 * plain function value.
 */
package com.privario.sabretooth.connection

import com.privario.sabretooth.model.ProcessorCapabilities

internal object HasSecondStreamGainControl : (ProcessorCapabilities) -> Boolean {
    override fun invoke(it: ProcessorCapabilities): Boolean {
        return it.hasSecondStreamGainControl
    }
}
