/*
 * A relationship role whose only state is the optional lastModified audit data it passes to
 * CDMRelationshipRole, plus a fixed schema. Equality, hashing and toJson all use just these two
 * values. For Java serialisation, writeReplace swaps the object for its raw JSON string and type
 * name.
 */
package com.privario.cdm

open class CDMAvailableRelationshipRole(
    lastModified: CDMValue<CDMAuditData>? = null,
) : CDMRelationshipRole(lastModified) {

    override val schema: CDMSchemaFor<CDMAvailableRelationshipRole>
        get() = SCHEMA


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requiring the exact same runtime class means an instance of a subclass never equals a
        // plain CDMAvailableRelationshipRole, even with equal fields. This keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMAvailableRelationshipRole

        if (lastModified != other.lastModified) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = lastModified?.hashCode() ?: 0
        result = 31 * result + schema.hashCode()
        return result
    }


    /**
     * The lastModified key is always written, and it holds null when no audit data is set rather
     * than being left out.
     */
    override fun toJson(): Json {
        return mapOf(
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.SCHEMA to schema.toJson(),
        )
    }

    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMAvailableRelationshipRole")
    }

    companion object {
        private const val serialVersionUID: Long = 1L
        val SCHEMA = CDMSchemaFor<CDMAvailableRelationshipRole>(
            schema = "Privario",
            `class` = "Relationship Role.Available",
            version = "1.0"
        )
    }

    object Key {
        const val LAST_MODIFIED = "lastModified"
        const val SCHEMA = "schema"

    }
}
