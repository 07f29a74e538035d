/*
 * Reads a map's allowed-adjustments bytes, which may start with a version prefix or have none, and
 * always hands back the version 2 form. Version 1 data is parsed and then converted, and the two
 * extension functions below convert flags in both directions.
 */
package com.privario.spapi.`val`.combined

import com.privario.spapi.combinedV1Bytes
import com.privario.spapi.combinedV2Bytes
import com.privario.spapi.skip
import com.privario.spapi.startsWith
import com.privario.spapi.`val`.MapAllowedAdjustments1Val
import com.privario.spapi.`val`.MapAllowedAdjustments2Val

import java.io.ByteArrayInputStream

fun ByteArrayInputStream.safeToMapAllowedInputs2Val(): MapAllowedAdjustments2Val? {
    // Consumes all remaining bytes of the stream.
    val bytes = readBytes()
    val map1 = when {
        bytes startsWith combinedV1Bytes -> {
            val map1 = MapAllowedAdjustments1Val.fromByteArray(bytes.skip(2))
            map1 ?: return null
            map1
        }
        bytes startsWith combinedV2Bytes -> {
            return MapAllowedAdjustments2Val.fromByteArray(bytes.skip(2))
        }
        else -> {
            // With no recognised prefix, all the bytes are parsed as version 1.
            val map1 = MapAllowedAdjustments1Val.fromByteArray(ByteArrayInputStream(bytes))
            map1 ?: return null
            map1
        }
    }

    return map1.toMapAllowedAdjustmentsV2()
}

fun MapAllowedAdjustments1Val.toMapAllowedAdjustmentsV2(): MapAllowedAdjustments2Val {
    val self = this
    return MapAllowedAdjustments2Val(0).apply {
        isMasterVolume = self.isMasterVolume
        isBassTreble = self.isBassTreble
        // Set when either flag is set; for example, master volume true and bass treble false gives
        // true.
        isMvbtCompatibleMap = self.isMasterVolume || self.isBassTreble
    }
}

/**
 * Version 2's isMvbtCompatibleMap has no version 1 field, so it is dropped.
 */
fun MapAllowedAdjustments2Val.toMapAllowedAdjustmentsV1(): MapAllowedAdjustments1Val {
    val self = this
    return MapAllowedAdjustments1Val(0).apply {
        isMasterVolume = self.isMasterVolume
        isBassTreble = self.isBassTreble
    }
}
