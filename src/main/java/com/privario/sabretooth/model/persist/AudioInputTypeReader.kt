/*
 * Stateless function object that maps a byte stream to a nullable AudioInputTypeVal by calling
 * AudioInputTypeVal.fromByteArray directly.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.AudioInputTypeVal
import java.io.ByteArrayInputStream

internal object AudioInputTypeReader :
    (ByteArrayInputStream) -> AudioInputTypeVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = AudioInputTypeVal.fromByteArray(stream)
}
