/*
 * Predicate returning the hasBatteryHealthStatus flag of a ProcessorCapabilities, usable as a
 * function value.
 */
package com.privario.sabretooth.connection

import com.privario.sabretooth.model.ProcessorCapabilities

internal object HasBatteryHealthStatus : (ProcessorCapabilities) -> Boolean {
    override fun invoke(it: ProcessorCapabilities): Boolean {
        return it.hasBatteryHealthStatus
    }
}
