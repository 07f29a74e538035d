/*
 * Forwards a byte stream to BassVal.fromByteArray and returns the nullable value, as a shared
 * singleton.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.BassVal
import java.io.ByteArrayInputStream

internal object BassReader :
    (ByteArrayInputStream) -> BassVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = BassVal.fromByteArray(stream)
}
