/*
 * Holds firmware revision details, every field optional, as an entity bound to the companion's
 * Firmware Version schema. Equality and hashing cover all seven fields plus the schema, and
 * require the same runtime class. toJson writes each field under its Key name, with the schema's
 * own JSON under "schema". Java serialization swaps the object for that JSON as a string.
 */
package com.privario.cdm

/** Firmware revision information. */
open class CDMFirmwareVersion(
    val productPlatform: UByte? = null,
    val hardwarePlatform: String? = null,
    val releaseRevision: UByte? = null,
    val majorRevision: UByte? = null,
    val minorRevision: UByte? = null,
    val buildType: String? = null,
    val buildInfo: String? = null
) : CDMTypedEntity() {

    companion object {
        val SCHEMA = CDMSchemaFor<CDMFirmwareVersion>(
            "Privario",
            "Firmware Version",
            "1.0"
        )

        @Suppress("ConstPropertyName", "unused")
        private const val serialVersionUID = 1L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps an instance of a subclass of this open class from
        // equalling a base instance, even when every field matches.
        if (this::class != other?.let { it::class }) return false

        other as CDMFirmwareVersion

        if (productPlatform != other.productPlatform) return false
        if (hardwarePlatform != other.hardwarePlatform) return false
        if (releaseRevision != other.releaseRevision) return false
        if (majorRevision != other.majorRevision) return false
        if (minorRevision != other.minorRevision) return false
        if (buildType != other.buildType) return false
        if (buildInfo != other.buildInfo) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // The nullable hashCode extension gives 0 for a null field, so an all-null instance hashes
        // from the schema alone.
        var result = productPlatform.hashCode()
        result = 31 * result + hardwarePlatform.hashCode()
        result = 31 * result + releaseRevision.hashCode()
        result = 31 * result + majorRevision.hashCode()
        result = 31 * result + minorRevision.hashCode()
        result = 31 * result + buildType.hashCode()
        result = 31 * result + buildInfo.hashCode()
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Every instance of this class takes the companion's SCHEMA, which equals, hashCode and toJson
     * then read.
     */
    override val schema = SCHEMA

    object Key {
        const val PRODUCT_PLATFORM = "productPlatform"
        const val HARDWARE_PLATFORM = "hardwarePlatform"
        const val RELEASE_REVISION = "releaseRevision"
        const val MAJOR_REVISION = "majorRevision"
        const val MINOR_REVISION = "minorRevision"
        const val BUILD_TYPE = "buildType"
        const val BUILD_INFO = "buildInfo"
        const val SCHEMA = "schema"
    }

    /**
     * Widening UByte to Short keeps values above 127 positive in JSON; for example, 200u is
     * written as 200 rather than the Byte value -56.
     */
    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>(
        Key.PRODUCT_PLATFORM to productPlatform?.toShort(),
        Key.HARDWARE_PLATFORM to hardwarePlatform,
        Key.RELEASE_REVISION to releaseRevision?.toShort(),
        Key.MAJOR_REVISION to majorRevision?.toShort(),
        Key.MINOR_REVISION to minorRevision?.toShort(),
        Key.BUILD_TYPE to buildType,
        Key.BUILD_INFO to buildInfo,
        Key.SCHEMA to schema.toJson()
    )

    // Java serialization stores the entity as its raw JSON string
    override fun writeReplace(): Any {
        // The type name "CDMFirmwareVersion" travels with the JSON string.
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMFirmwareVersion")
    }
}
