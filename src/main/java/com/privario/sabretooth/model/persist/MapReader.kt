/*
 * Function object turning a byte stream into a nullable CombinedMapVal through
 * CombinedMapVal.fromByteArray, with no extra handling.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.combined.CombinedMapVal
import java.io.ByteArrayInputStream

internal object MapReader :
    (ByteArrayInputStream) -> CombinedMapVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = CombinedMapVal.fromByteArray(stream)
}
