/*
 * Predicate returning a ProcessorCapabilities' hasCoilStatus flag, usable as a function value.
 */
package com.privario.sabretooth.connection

import com.privario.sabretooth.model.ProcessorCapabilities

internal object HasCoilStatus : (ProcessorCapabilities) -> Boolean {
    override fun invoke(it: ProcessorCapabilities): Boolean {
        return it.hasCoilStatus
    }
}
