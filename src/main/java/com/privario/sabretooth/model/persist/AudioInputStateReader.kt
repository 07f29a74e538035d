/*
 * Decodes a StatusCurrentAudioInputActiveVal from an in-memory byte stream through its
 * fromByteArray, packaged as a stateless function object with nullable result.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal
import java.io.ByteArrayInputStream

internal object AudioInputStateReader :
    (ByteArrayInputStream) -> StatusCurrentAudioInputActiveVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = StatusCurrentAudioInputActiveVal.fromByteArray(stream)
}
