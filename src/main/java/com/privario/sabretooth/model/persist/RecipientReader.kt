/*
 * Decodes a RecipientVersion1ClazzVal from a byte stream via fromByteArray; the object itself is
 * the (ByteArrayInputStream) -> value function.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.RecipientVersion1ClazzVal
import java.io.ByteArrayInputStream

internal object RecipientReader : (ByteArrayInputStream) -> RecipientVersion1ClazzVal? {
    override fun invoke(it: ByteArrayInputStream): RecipientVersion1ClazzVal? {
        return RecipientVersion1ClazzVal.fromByteArray(it)
    }
}
