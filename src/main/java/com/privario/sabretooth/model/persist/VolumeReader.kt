/*
 * Decodes a VolumeVal from a byte stream by delegating to fromByteArray, unchanged.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.VolumeVal
import java.io.ByteArrayInputStream

internal object VolumeReader : (ByteArrayInputStream) -> VolumeVal? {
    override fun invoke(it: ByteArrayInputStream): VolumeVal? {
        return VolumeVal.fromByteArray(it)
    }
}
