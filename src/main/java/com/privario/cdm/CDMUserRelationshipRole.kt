/*
 * Defines a relationship role whose only state is the inherited optional lastModified audit value
 * plus a fixed schema, "Relationship Role.User" version 1.1. toJson builds the two-key map, and
 * writeReplace renders it to a JSON string for serialisation.
 */
package com.privario.cdm

open class CDMUserRelationshipRole(
    lastModified: CDMValue<CDMAuditData>? = null
) : CDMRelationshipRole(lastModified) {

    override val schema: CDMSchemaFor<CDMUserRelationshipRole> = (CDMUserRelationshipRole.SCHEMA)

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMUserRelationshipRole>("Privario",
            "Relationship Role.User", "1.1")
    }

    object Key {
        const val LAST_MODIFIED = "lastModified"
        const val SCHEMA = "schema"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check means an instance of a subclass of this open class never equals a
        // base instance, even when its fields match.
        if (javaClass != other?.javaClass) return false

        other as CDMUserRelationshipRole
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

    override fun toJson(): Map<String, Any?> {
        return mutableMapOf<String, Any?>().also {
            // A null lastModified still writes the key, with a null value, so the map always has
            // both keys.
            it[Key.LAST_MODIFIED] = lastModified?.toJson()
            it[Key.SCHEMA] = schema.toJson()
        }
    }

    /**
     * Writes a [CDMSerialised] to serialise this role.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMUserRelationshipRole")
    }

}
