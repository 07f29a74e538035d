package com.privario.nucleussmart.pairing.model

import com.privario.spapi.SpapiClientRecord

// Device kind codes as reported by the SPAPI client record
fun SpapiClientRecord.isOtherHearingDevice(): Boolean {
    // Kind codes are compared as raw integers; 99, 5 and 3 are the only ones given meaning in this
    // file.
    return kind == 99
}

/**
 * Always false, so no client record is excluded.
 */
fun SpapiClientRecord.isExcluded(): Boolean {
    return false
}

fun SpapiClientRecord.isUnsupported(): Boolean {
    return kind == 5
}

fun SpapiClientRecord.isOutdated(): Boolean {
    return kind == 3
}
