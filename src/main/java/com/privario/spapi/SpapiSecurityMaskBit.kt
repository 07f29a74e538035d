package com.privario.spapi

/**
 * Defines each of the bits in [SpapiSecurityMask]
 */
enum class SpapiSecurityMaskBit(val bitIndex: Int, val description: String) {
    /**
     * bitIndex is the bit position in the mask Long; e.g. FIRMWARE_UPDATE sets 1 shl 2 = 4.
     */
    BASIC(0, "Basic"),
    MEASUREMENT(1, "Measurement"),
    FIRMWARE_UPDATE(2, "Firmware Update"),
    STIMCON(3, "Stimcon"),
    WIRELESS_FITTING(4, "Wireless Fitting"),
    CLINICAL_SETTING(5, "Clinical Setting")
}
