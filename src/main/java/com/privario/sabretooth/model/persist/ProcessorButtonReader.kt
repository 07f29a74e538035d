/*
 * Decodes a ProcessorButtonsVal from a byte stream by delegating to fromByteArray, usable wherever
 * a stream-to-value function is expected.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.ProcessorButtonsVal
import java.io.ByteArrayInputStream

internal object ProcessorButtonReader : (ByteArrayInputStream) -> ProcessorButtonsVal? {
    override fun invoke(it: ByteArrayInputStream): ProcessorButtonsVal? {
        return ProcessorButtonsVal.fromByteArray(it)
    }
}
