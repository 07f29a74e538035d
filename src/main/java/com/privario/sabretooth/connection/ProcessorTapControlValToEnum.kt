/*
 * Singleton function object that unwraps a ProcessorTapControlVal through its get() call.
 */
package com.privario.sabretooth.connection

import com.privario.spapi.`val`.ProcessorTapControlVal

/**
 * Converts a ProcessorTapControlVal to its ProcessorTapControlVal.Enum value.
 */
internal object ProcessorTapControlValToEnum : (ProcessorTapControlVal) -> ProcessorTapControlVal.Enum? {
    override fun invoke(it: ProcessorTapControlVal): ProcessorTapControlVal.Enum? {
        // Whatever get() yields, null included, is returned without any check.
        return it.get()
    }
}
