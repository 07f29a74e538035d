/*
 * Wraps AcknowledgeableAlarmsVal.fromByteArray in a singleton function object, so callers can pass
 * it wherever a stream-to-value reader is expected.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.AcknowledgeableAlarmsVal
import java.io.ByteArrayInputStream

internal object AcknowledgeableAlarmsReader :
    (ByteArrayInputStream) -> AcknowledgeableAlarmsVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = AcknowledgeableAlarmsVal.fromByteArray(stream)
}
