/*
 * Singleton function that passes a byte stream to ImplantResistorId3Val.fromByteArray and returns
 * the resulting nullable ImplantResistorId3Val unchanged.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.ImplantResistorId3Val
import java.io.ByteArrayInputStream

internal object ImplantResistorIdReader :
    (ByteArrayInputStream) -> ImplantResistorId3Val? {

    override fun invoke(stream: ByteArrayInputStream)
        = ImplantResistorId3Val.fromByteArray(stream)
}
