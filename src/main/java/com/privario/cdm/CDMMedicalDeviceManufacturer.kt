/*
 * Marks a person role as a manufacturer or supplier of a medical device. It adds no fields, so its
 * equality, hash and JSON form all come from the schema alone.
 */
package com.privario.cdm

/**
 * A manufacturer and/or supplier of a medical device
 */
open class CDMMedicalDeviceManufacturer : CDMPersonRole() {

    override val schema: CDMSchemaFor<CDMMedicalDeviceManufacturer> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A subclass instance never equals this class, even with the same schema.
        if (javaClass != other?.javaClass) return false

        other as CDMMedicalDeviceManufacturer

        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // Starting from 0 gives 31*0 + schema.hashCode(), which is simply the schema's hash.
        var result = 0
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * The JSON holds only the schema key.
     */
    override fun toJson(): Map<String, Any?> {
        return mapOf<String, Any?>(
                Key.SCHEMA to schema.toJson()
        )
    }

    override fun writeReplace(): Any {
        return CDMSerialised(json = this.toJson().toRawJson().toRawString(), typeName = "CDMMedicalDeviceManufacturer")
    }

    object Key {
        const val SCHEMA = "schema"
    }

    companion object {
        private const val serialVersionUID: Long = 1L
        val SCHEMA: CDMSchemaFor<CDMMedicalDeviceManufacturer> = CDMSchemaFor("Privario", "Person Role.Medical Device Manufacturer", "1.0")
    }
}
