package com.privario.sabretooth.connection

import com.privario.sabretooth.model.ProcessorCapabilities

/**
 * Singleton predicate exposing hasProcessorBeepsControl from the given processor capabilities.
 */
internal object HasProcessorBeepsControl : (ProcessorCapabilities) -> Boolean {
    override fun invoke(it: ProcessorCapabilities): Boolean {
        return it.hasProcessorBeepsControl
    }
}
