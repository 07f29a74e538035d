/*
 * Reads a ProgramDesiredOutputStateVal, or null, from an in-memory byte stream by a single call to
 * its fromByteArray factory, exposed as a function.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.ProgramDesiredOutputStateVal
import java.io.ByteArrayInputStream

internal object OutputStateReader :
    (ByteArrayInputStream) -> ProgramDesiredOutputStateVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = ProgramDesiredOutputStateVal.fromByteArray(stream)
}
