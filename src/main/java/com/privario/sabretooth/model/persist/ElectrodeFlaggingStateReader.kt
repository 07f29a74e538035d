/*
 * Stateless singleton function whose only step is ElectrodeFlaggingStateVal.fromByteArray on the
 * given stream, yielding an ElectrodeFlaggingStateVal or null.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.ElectrodeFlaggingStateVal
import java.io.ByteArrayInputStream

internal object ElectrodeFlaggingStateReader :
    (ByteArrayInputStream) -> ElectrodeFlaggingStateVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = ElectrodeFlaggingStateVal.fromByteArray(stream)
}
