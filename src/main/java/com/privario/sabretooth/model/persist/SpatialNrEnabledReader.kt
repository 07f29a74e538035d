/*
 * Decodes a SpatialNrEnabledVal from a byte stream via fromByteArray, passing back whatever
 * nullable value it yields.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.SpatialNrEnabledVal
import java.io.ByteArrayInputStream

internal object SpatialNrEnabledReader : (ByteArrayInputStream) -> SpatialNrEnabledVal? {
    override fun invoke(it: ByteArrayInputStream): SpatialNrEnabledVal? {
        return SpatialNrEnabledVal.fromByteArray(it)
    }
}
