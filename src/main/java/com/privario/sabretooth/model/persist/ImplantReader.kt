/*
 * Reads a CombinedImplantVal, or null, from a byte stream by forwarding it to
 * CombinedImplantVal.fromByteArray, as a function object.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.combined.CombinedImplantVal
import java.io.ByteArrayInputStream

internal object ImplantReader :
    (ByteArrayInputStream) -> CombinedImplantVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = CombinedImplantVal.fromByteArray(stream)
}
