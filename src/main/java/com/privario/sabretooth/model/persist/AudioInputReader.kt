/*
 * Singleton reader function that hands the whole byte stream to AudioInputVal.fromByteArray and
 * returns its nullable result.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.AudioInputVal
import java.io.ByteArrayInputStream

internal object AudioInputReader :
    (ByteArrayInputStream) -> AudioInputVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = AudioInputVal.fromByteArray(stream)
}
