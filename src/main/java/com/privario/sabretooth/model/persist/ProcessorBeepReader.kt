/*
 * Stateless callable object that obtains a nullable ProcessorBeepsVal from a byte stream by
 * invoking ProcessorBeepsVal.fromByteArray directly.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.ProcessorBeepsVal
import java.io.ByteArrayInputStream

internal object ProcessorBeepReader :
    (ByteArrayInputStream) -> ProcessorBeepsVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = ProcessorBeepsVal.fromByteArray(stream)
}
