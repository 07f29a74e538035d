/*
 * Unlike most sibling readers, this one calls the stream extension safeToMapAllowedInputs2Val
 * rather than a fromByteArray factory, and returns its nullable MapAllowedAdjustments2Val result.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.MapAllowedAdjustments2Val
import com.privario.spapi.`val`.combined.safeToMapAllowedInputs2Val
import java.io.ByteArrayInputStream

internal object MapAllowedAdjustmentsReader :
    (ByteArrayInputStream) -> MapAllowedAdjustments2Val? {

    override fun invoke(stream: ByteArrayInputStream)
        = stream.safeToMapAllowedInputs2Val()
}
