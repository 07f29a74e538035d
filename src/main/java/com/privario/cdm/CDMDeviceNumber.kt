/*
 * Models a device number made of four unsigned fields and an optional checksum, tagged with a
 * fixed schema. Equality and hashing cover all five fields plus the schema. Serialisation goes
 * through toJson: each unsigned value is widened to a larger signed type, and writeReplace stores
 * the resulting JSON text instead of the object.
 */
package com.privario.cdm

/**
 * Privario's device number.
 *
 * The device number is of the format (hex digits):
 *
 * CC PP MMMM YYYYYYYY
 *
 * CC - company identifier
 * PP - product type
 * MMMM - product model number
 * YYYYYYYY - serial number
 *
 * optionally followed by a checksum digit.
 */
open class CDMDeviceNumber constructor(
    val companyIdentifier: UByte,
    val productType: UByte,
    val productModel: UShort,
    val serialNumber: UInt,
    val checksumDigit: UByte? = null
) : CDMTypedEntity() {

    object Key {
        const val SCHEMA = "schema"
        const val COMPANY_IDENTIFIER = "companyIdentifier"
        const val PRODUCT_TYPE = "productType"
        const val PRODUCT_MODEL = "productModel"
        const val SERIAL_NUMBER = "serialNumber"
        const val CHECKSUM_DIGIT = "checksumDigit"
    }

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMDeviceNumber>(
            schema = "Privario",
            `class` = "Device Number",
            version = "1.0"
        )
    }

    override val schema = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes means an instance of a subclass never equals a base instance,
        // even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMDeviceNumber

        if (companyIdentifier != other.companyIdentifier) return false
        if (productType != other.productType) return false
        if (productModel != other.productModel) return false
        if (serialNumber != other.serialNumber) return false
        if (checksumDigit != other.checksumDigit) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = companyIdentifier.hashCode()
        result = 31 * result + productType.hashCode()
        result = 31 * result + productModel.hashCode()
        result = 31 * result + serialNumber.hashCode()
        // A missing checksum contributes 0, the same as a checksum whose hash is 0.
        result = 31 * result + (checksumDigit?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()

        // Widening keeps values non-negative, so UByte 255 is written as 255 rather than the
        // signed byte -1.
        json[Key.COMPANY_IDENTIFIER] = companyIdentifier.toShort()
        json[Key.PRODUCT_TYPE] = productType.toShort()
        json[Key.PRODUCT_MODEL] = productModel.toInt()
        // Long holds the full UInt range, so 4294967295 survives without turning negative.
        json[Key.SERIAL_NUMBER] = serialNumber.toLong()
        // The key is always present and holds null when there is no checksum.
        json[Key.CHECKSUM_DIGIT] = checksumDigit?.toShort()
        json[Key.SCHEMA] = schema.toJson()

        return json
    }

    /**
     * Java serialisation writes this CDMSerialised wrapper, holding the JSON text and the class
     * name, in place of the object.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMDeviceNumber")
}
