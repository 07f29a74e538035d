/*
 * Maps a ByteArrayInputStream to a nullable DeviceNumberVal by a single call to
 * DeviceNumberVal.fromByteArray, held in an object.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.DeviceNumberVal
import java.io.ByteArrayInputStream

internal object DeviceNumberReader :
    (ByteArrayInputStream) -> DeviceNumberVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = DeviceNumberVal.fromByteArray(stream)
}
