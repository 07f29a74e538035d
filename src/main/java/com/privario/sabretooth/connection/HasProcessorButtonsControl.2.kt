package com.privario.sabretooth.connection

import com.privario.sabretooth.model.ProcessorCapabilities

/**
 * Singleton predicate that reports whether the capabilities include processor buttons control.
 */
internal object HasProcessorButtonsControl : (ProcessorCapabilities) -> Boolean {
    override fun invoke(it: ProcessorCapabilities): Boolean {
        return it.hasProcessorButtonsControl
    }
}
