/*
 * Decodes a ProgramVersion1ClazzVal from a byte stream via fromByteArray; the object itself is the
 * (ByteArrayInputStream) -> value function.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.ProgramVersion1ClazzVal
import java.io.ByteArrayInputStream

internal object ProgramReader : (ByteArrayInputStream) -> ProgramVersion1ClazzVal? {
    override fun invoke(it: ByteArrayInputStream): ProgramVersion1ClazzVal? {
        return ProgramVersion1ClazzVal.fromByteArray(it)
    }
}
