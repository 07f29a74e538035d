/*
 * Defines the relative relationship role, which adds no fields to the base role. It fixes its own
 * schema and supplies JSON output, value equality and a Java serialization substitute.
 */
package com.privario.cdm

/**
 * JSON Properties:
 *  - [lastModified]: Audit data populated by the system
 *  - [schema]: JSON schema reference
 */
open class CDMRelativeRelationshipRole(
        lastModified: CDMValue<CDMAuditData>? = null
) : CDMRelationshipRole(lastModified) {

    override val schema: CDMSchemaFor<CDMRelativeRelationshipRole> = SCHEMA

    object Key {
        const val LAST_MODIFIED = "lastModified"
        const val SCHEMA = "schema"
    }

    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>(
        Key.LAST_MODIFIED to lastModified?.toJson(),
        Key.SCHEMA to schema.toJson()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes means a subclass instance is never equal to a plain relative
        // role. hashCode stays consistent because it hashes the same two fields that equals
        // compares.
        if (javaClass != other?.javaClass) return false

        other as CDMRelativeRelationshipRole

        if (lastModified != other.lastModified) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = lastModified?.hashCode() ?: 0
        result = 31 * result + schema.hashCode()
        return result
    }


    companion object {
        @Suppress("unused")
        private const val serialVersionUID: Long = 1L

        val SCHEMA = CDMSchemaFor<CDMRelativeRelationshipRole>(
                "Privario",
                "Relationship Role.Relative",
                "1.1"
        )
    }

    /**
     * Java serialization writes a CDMSerialised, holding the JSON text and the class name, in
     * place of this object.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMRelativeRelationshipRole")
    }

}
