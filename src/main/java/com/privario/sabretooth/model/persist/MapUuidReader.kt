/*
 * Delegates parsing of a MapUuidVal from the byte stream to MapUuidVal.fromByteArray, returning
 * nullable, as a singleton.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.MapUuidVal
import java.io.ByteArrayInputStream

internal object MapUuidReader :
    (ByteArrayInputStream) -> MapUuidVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = MapUuidVal.fromByteArray(stream)
}
