/*
 * Holds the five fields of an SP device number, which Gson maps from snake_case keys, and prints
 * them separated by spaces.
 */
package com.privario.spapi

import com.google.gson.annotations.SerializedName

/**
 * A data class to represent the SP device number.
 */
data class SpapiDeviceNumber(
    @SerializedName("company_identifier") val companyIdentifier: UByte,
    @SerializedName("product_type") val productType: UByte,
    @SerializedName("product_model") val productModel: UShort,
    @SerializedName("serial_number") val serialNumber: UInt,
    @SerializedName("checksum_digit") val checksumDigit: UByte,
) {
    /**
     * Unsigned values print in decimal, so 1, 2, 300, 7, 9 becomes "1 2 300 7 9".
     */
    override fun toString(): String =
        "$companyIdentifier $productType $productModel $serialNumber $checksumDigit"
}
