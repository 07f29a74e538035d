/*
 * Turns a byte stream into a nullable ControlActiveProgramVal by delegating to its fromByteArray,
 * exposed as a reusable singleton function.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.ControlActiveProgramVal
import java.io.ByteArrayInputStream

internal object ActiveProgramReader :
    (ByteArrayInputStream) -> ControlActiveProgramVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = ControlActiveProgramVal.fromByteArray(stream)
}
