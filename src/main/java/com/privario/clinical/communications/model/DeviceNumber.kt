package com.privario.clinical.communications.model

import com.privario.clinical.communications.documentation.Documentation
import com.google.gson.annotations.SerializedName

/**
 * The device number. This is based directly on the Atlas and SPAPI formats.
 *
 * @property companyIdentifier Identifies the company.
 * @property productType Company defined product type.
 * @property productModel Company defined product model.
 * @property serialNumber The units serial number.
 * @property checksumDigit The luhn checksum of the device number.
 */
@Documentation(description = """
The device number. This is based directly on the Atlas and SPAPI formats.
""")
class DeviceNumber(
        @SerializedName("company_identifier") val companyIdentifier: UByte,
        @SerializedName("product_type") val productType: UByte,
        @SerializedName("product_model") val productModel: UInt,
        @SerializedName("serial_number") val serialNumber: ULong,
        @SerializedName("checksum_digit") val checksumDigit: UByte)
