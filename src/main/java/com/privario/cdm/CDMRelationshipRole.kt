/*
 * Role entity whose only data is an optional lastModified audit value plus its fixed schema.
 * toJson writes those two keys. equals and hashCode compare the same two fields, and writeReplace
 * serialises the raw JSON.
 */
package com.privario.cdm

/**
 * JvmOverloads also gives Java callers a no-argument constructor that leaves lastModified null.
 */
open class CDMRelationshipRole @JvmOverloads constructor(lastModified: CDMValue<CDMAuditData>? = null) : CDMTypedEntity() {

    @Suppress("UNCHECKED_CAST")
    override val schema: CDMSchemaFor<CDMRelationshipRole> = SCHEMA as CDMSchemaFor<CDMRelationshipRole>

    @Suppress("UNCHECKED_CAST")
    val lastModified: CDMValue<CDMAuditData>? = lastModified as CDMValue<CDMAuditData>?

    object Key {
        @JvmField val LAST_MODIFIED = "lastModified"
        @JvmField val SCHEMA = "schema"
    }

    /**
     * The LAST_MODIFIED key is always present; it maps to null when lastModified is absent.
     */
    override fun toJson(): Map<String, Any?> = mapOf(
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.SCHEMA to schema.toJson()
    )

    companion object {
        val SCHEMA: CDMSchemaFor<CDMRelationshipRole> = CDMSchemaFor("Privario", "Relationship Role", "1.1")
        private const val serialVersionUID = 1L
    }

    // Serialises the entity as its raw JSON string
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMRelationshipRole")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is open, so a subclass instance never equals a base instance even with equal
        // fields.
        if (other?.javaClass != javaClass) return false

        other as? CDMRelationshipRole ?: return false

        if (lastModified != other.lastModified) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }
}
