/*
 * Decodes a ProcessorTapControlVal from a byte stream via fromByteArray, handing back that call's
 * nullable result without further checks.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.ProcessorTapControlVal
import java.io.ByteArrayInputStream

internal object ProcessorTapControlReader : (ByteArrayInputStream) -> ProcessorTapControlVal? {
    override fun invoke(it: ByteArrayInputStream): ProcessorTapControlVal? {
        return ProcessorTapControlVal.fromByteArray(it)
    }
}
