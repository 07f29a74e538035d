package com.privario.spapi.`val`.combined

import com.privario.spapi.`val`.Mode1Val
import com.privario.spapi.`val`.Mode2Val

/**
 * Converts a [Mode2Val] to a [Mode1Val]
 */
fun Mode2Val.toV1(): Mode1Val {
    // SPAPI Mode1 attribute doesn't support MAP_TUNING
    // If its a Map Tuning or unsupported mode, we return NORMAL instead
    val id = if (`is`(Mode2Val.Enum.MAP_TUNING) || `is`(Mode2Val.Enum.UNSUPPORTED_VALUE)) {
        // Both MAP_TUNING and UNSUPPORTED_VALUE fall back to NORMAL, so the result is always a
        // mode that Mode1 can represent.
        Mode1Val.Enum.NORMAL.id.toInt()
    } else {
        // Every other mode keeps its raw id, which assumes the remaining Mode2 ids match their
        // Mode1 ids.
        rawId.toInt()
    }
    return Mode1Val.fromId(id)
}
