/*
 * Decodes a SensitivityVal from a byte stream by delegating to fromByteArray, returning its
 * nullable result.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.SensitivityVal
import java.io.ByteArrayInputStream

internal object SensitivityReader : (ByteArrayInputStream) -> SensitivityVal? {
    override fun invoke(it: ByteArrayInputStream): SensitivityVal? {
        return SensitivityVal.fromByteArray(it)
    }
}
