/*
 * Predicate returning the hasProcessorTapControl flag of a ProcessorCapabilities, usable as a
 * function value.
 */
package com.privario.sabretooth.connection

import com.privario.sabretooth.model.ProcessorCapabilities

internal object HasProcessorTapControl : (ProcessorCapabilities) -> Boolean {
    override fun invoke(it: ProcessorCapabilities): Boolean {
        return it.hasProcessorTapControl
    }
}
