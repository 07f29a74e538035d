package com.privario.sabretooth.connection

import com.privario.spapi.`val`.SpatialNrActiveVal

/**
 * Converts a SpatialNrActiveVal to its SpatialNrActiveVal.Enum value.
 */
internal object SpatialNrActiveValToEnum : (SpatialNrActiveVal) -> SpatialNrActiveVal.Enum? {
    /**
     * Passes through get() unchanged, so a null result reaches the caller without any default.
     */
    override fun invoke(it: SpatialNrActiveVal): SpatialNrActiveVal.Enum? {
        return it.get()
    }
}
