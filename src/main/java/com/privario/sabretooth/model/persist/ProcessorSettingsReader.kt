/*
 * Decodes combined processor settings from a byte stream by calling
 * CombinedProcessorSettingsVal.fromByteArray, and can be passed as a plain function value.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.combined.CombinedProcessorSettingsVal
import java.io.ByteArrayInputStream

internal object ProcessorSettingsReader : (ByteArrayInputStream) -> CombinedProcessorSettingsVal? {
    override fun invoke(it: ByteArrayInputStream): CombinedProcessorSettingsVal? {
        return CombinedProcessorSettingsVal.fromByteArray(it)
    }
}
