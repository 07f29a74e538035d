/*
 * Decodes a ProcessorLightsVal from a byte stream via fromByteArray, returning its nullable result
 * as it comes back.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.ProcessorLightsVal
import java.io.ByteArrayInputStream

internal object ProcessorLightReader : (ByteArrayInputStream) -> ProcessorLightsVal? {
    override fun invoke(it: ByteArrayInputStream): ProcessorLightsVal? {
        return ProcessorLightsVal.fromByteArray(it)
    }
}
