/*
 * Decodes a StatusAlarm2Val from a byte stream via fromByteArray, returning that nullable result
 * unchanged.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.StatusAlarm2Val
import java.io.ByteArrayInputStream

internal object StatusAlarmsReader : (ByteArrayInputStream) -> StatusAlarm2Val? {
    override fun invoke(it: ByteArrayInputStream): StatusAlarm2Val? {
        return StatusAlarm2Val.fromByteArray(it)
    }
}
