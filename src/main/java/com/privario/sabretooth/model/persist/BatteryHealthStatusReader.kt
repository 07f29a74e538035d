/*
 * Reads a nullable BatteryHealthStatusVal from a ByteArrayInputStream by passing it unchanged to
 * BatteryHealthStatusVal.fromByteArray, as an object usable as a function.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.BatteryHealthStatusVal
import java.io.ByteArrayInputStream

internal object BatteryHealthStatusReader :
    (ByteArrayInputStream) -> BatteryHealthStatusVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = BatteryHealthStatusVal.fromByteArray(stream)
}
