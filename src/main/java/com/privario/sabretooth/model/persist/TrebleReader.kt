/*
 * Decodes a TrebleVal from a byte stream by delegating to fromByteArray, unchanged.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.TrebleVal
import java.io.ByteArrayInputStream

internal object TrebleReader : (ByteArrayInputStream) -> TrebleVal? {
    override fun invoke(it: ByteArrayInputStream): TrebleVal? {
        return TrebleVal.fromByteArray(it)
    }
}
