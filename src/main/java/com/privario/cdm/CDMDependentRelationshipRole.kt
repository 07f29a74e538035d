/*
 * Relationship-role entity for a dependent that carries only an optional lastModified audit value
 * and its fixed schema. toJson emits both under the Key names, writeReplace serialises through
 * that JSON's raw string, and equality and hashing use lastModified and schema.
 */
package com.privario.cdm

/**
 * Relationship role of a dependent.
 */
open class CDMDependentRelationshipRole(
        lastModified: CDMValue<CDMAuditData>? = null
) : CDMRelationshipRole(lastModified) {

    public object Key {
        public const val SCHEMA = "schema"
        public const val LAST_MODIFIED = "lastModified"
    }

    public companion object {
        private const val serialVersionUID: Long = 1L

        public val SCHEMA: CDMSchemaFor<CDMDependentRelationshipRole> = CDMSchemaFor("Privario", "Relationship Role.Dependent", "1.1")
    }

    override val schema: CDMSchemaFor<CDMDependentRelationshipRole> = CDMDependentRelationshipRole.SCHEMA

    override fun toJson(): JsonTypeObject {
        // An absent lastModified still produces the key, mapped to null.
        return mapOf(
                Key.LAST_MODIFIED to this.lastModified?.toJson(),
                Key.SCHEMA to this.schema.toJson()
        )
    }

    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMDependentRelationshipRole")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The runtime classes must match exactly, so a subclass instance never equals a base
        // instance even with equal fields.
        if (javaClass != other?.javaClass) return false

        other as CDMDependentRelationshipRole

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
