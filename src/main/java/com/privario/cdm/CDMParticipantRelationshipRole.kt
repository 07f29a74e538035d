/*
 * Holds a participant relationship role: an optional reference to the managing organisation, plus
 * the lastModified audit value kept by the superclass. Equality and hashing use both fields and
 * the schema, and toJson writes them under the Key names. Java serialisation swaps the object for
 * a CDMSerialised that carries that JSON as a string.
 */
package com.privario.cdm

open class CDMParticipantRelationshipRole(
    refManagedBy: CDMRootIdentifier<CDMOrganisation>? = null,
    lastModified: CDMValue<CDMAuditData>? = null
) : CDMRelationshipRole(lastModified) {
    val refManagedBy: CDMRootIdentifier<CDMOrganisation>? = refManagedBy

    override val schema: CDMSchemaFor<CDMParticipantRelationshipRole> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because runtime classes are compared, a subclass instance never equals a base instance,
        // even when their fields match.
        if (javaClass != other?.javaClass) return false

        other as CDMParticipantRelationshipRole

        if (refManagedBy != other.refManagedBy) return false
        if (lastModified != other.lastModified) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * Combines the same three values that equals compares, so the two methods must be changed
     * together.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (refManagedBy?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        // Absent fields are written as keys with null values rather than left out.
        put(Key.REF_MANAGED_BY, refManagedBy?.toJson())
        put(Key.LAST_MODIFIED, lastModified?.toJson())
        put(Key.SCHEMA, schema.toJson())
    }

    override fun writeReplace(): Any = CDMSerialised(
        json = toJson().toRawJson().toRawString(),
        typeName = "CDMParticipantRelationshipRole"
    )

    object Key {
        const val REF_MANAGED_BY: String = "ref_ManagedBy"
        const val LAST_MODIFIED: String = "lastModified"
        const val SCHEMA: String = "schema"
    }

    companion object {
        private const val serialVersionUID: Long = 1

        /**
         * fromJsonStrict accepts persisted JSON only when the schema and class strings match these
         * and the persisted major version is at most 1.
         */
        val SCHEMA: CDMSchemaFor<CDMParticipantRelationshipRole> = CDMSchemaFor(
            schema = "Privario",
            `class` = "Relationship Role.Participant",
            version = "1.0"
        )
    }
}
