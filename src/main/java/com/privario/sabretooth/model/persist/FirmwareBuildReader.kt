/*
 * Produces a nullable CoreFirmwareBuildVal from a byte stream via
 * CoreFirmwareBuildVal.fromByteArray, wrapped as a callable singleton object.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.CoreFirmwareBuildVal
import java.io.ByteArrayInputStream

internal object FirmwareBuildReader :
    (ByteArrayInputStream) -> CoreFirmwareBuildVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = CoreFirmwareBuildVal.fromByteArray(stream)
}
