/*
 * Holds an optional ear locus and audit data as a relationship role tied to a fixed schema, and
 * converts itself to a JSON map. Java serialization replaces each instance with a CDMSerialised
 * wrapper built from that map.
 */
package com.privario.cdm

open class CDMImplantedDeviceRelationshipRole(
    val locus: CDMEnumValue<CDMLocus>? = null,
    lastModified: CDMValue<CDMAuditData>? = null
) : CDMRelationshipRole(lastModified) {
    companion object {
        @Suppress("ConstPropertyName")
        private const val serialVersionUID: Long = 1L
        
        val SCHEMA = CDMSchemaFor<CDMImplantedDeviceRelationshipRole>("Privario", "Relationship Role.Implanted Device", "1.1")
    }

    object Key {
        const val LOCUS = "locus"
        const val LAST_MODIFIED = "lastModified"
        const val SCHEMA = "schema"
    }

    override val schema: CDMSchemaFor<CDMImplantedDeviceRelationshipRole> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so an instance of a subclass of this open class never
        // equals a base instance, even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMImplantedDeviceRelationshipRole

        if (locus != other.locus) return false
        if (lastModified != other.lastModified) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (locus?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Every key is always written, with a null value when locus or lastModified is absent.
     */
    override fun toJson(): Map<String, Any?> = mapOf(
        Key.LOCUS to locus?.toJson(),
        Key.LAST_MODIFIED to lastModified?.toJson(),
        Key.SCHEMA to schema.toJson()
    )
    
    override fun writeReplace(): Any = 
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMImplantedDeviceRelationshipRole")
}
