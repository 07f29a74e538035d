package com.privario.sabretooth.connection

import com.privario.spapi.`val`.SpatialNrEnabledVal

/**
 * Converts a SpatialNrEnabledVal to its SpatialNrEnabledVal.Enum value.
 */
internal object SpatialNrEnabledValToEnum : (SpatialNrEnabledVal) -> SpatialNrEnabledVal.Enum? {
    /**
     * Result is nullable because get() may yield no enum; no fallback value is substituted.
     */
    override fun invoke(it: SpatialNrEnabledVal): SpatialNrEnabledVal.Enum? {
        return it.get()
    }
}
