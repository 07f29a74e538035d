/*
 * Decodes a program IconVal from a byte stream by delegating to fromByteArray, unchanged.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.IconVal
import java.io.ByteArrayInputStream

internal object ProgramIconReader : (ByteArrayInputStream) -> IconVal? {
    override fun invoke(it: ByteArrayInputStream): IconVal? {
        return IconVal.fromByteArray(it)
    }
}
