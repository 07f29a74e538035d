/*
 * Singleton stream reader for MasterVolumeVal; it forwards the ByteArrayInputStream to
 * MasterVolumeVal.fromByteArray and returns its nullable value.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.MasterVolumeVal
import java.io.ByteArrayInputStream

internal object MasterVolumeReader :
    (ByteArrayInputStream) -> MasterVolumeVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = MasterVolumeVal.fromByteArray(stream)
}
