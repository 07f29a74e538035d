/*
 * Predicate returning the hasBatteryChargeStatus flag of a ProcessorCapabilities, usable as a
 * function value.
 */
package com.privario.sabretooth.connection

import com.privario.sabretooth.model.ProcessorCapabilities

internal object HasBatteryChargeStatus : (ProcessorCapabilities) -> Boolean {
    override fun invoke(it: ProcessorCapabilities): Boolean {
        return it.hasBatteryChargeStatus
    }
}
