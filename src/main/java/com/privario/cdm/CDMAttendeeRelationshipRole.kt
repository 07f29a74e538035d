package com.privario.cdm

open class CDMAttendeeRelationshipRole(lastModified: CDMValue<CDMAuditData>? = null) :
    CDMRelationshipRole(lastModified) {

    /**
     * Every instance reports the same companion SCHEMA, so equality in practice depends on
     * lastModified.
     */
    override val schema: CDMSchemaFor<CDMAttendeeRelationshipRole> = CDMAttendeeRelationshipRole.SCHEMA

    /**
     * Object to represent static keys for this object.
     */
    object Key {
        const val LAST_MODIFIED = "lastModified"
        const val SCHEMA = "schema"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes, so a subclass instance never equals this class even with the
        // same fields.
        if (javaClass != other?.javaClass) return false

        other as CDMAttendeeRelationshipRole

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
     * Writes schema alongside lastModified so the stored JSON carries the class and version that
     * fromJsonStrict-style readers check.
     */
    override fun toJson(): Map<String, Any?> {
        return mapOf(
            "lastModified" to lastModified?.toJson(),
            "schema" to schema.toJson()
        )
    }

/**
 * Java serialisation writes the JSON form and class name instead of the object's fields.
 */
open override fun writeReplace(): Any = CDMSerialised(
    json = toJson().toRawJson().toRawString(),
    typeName = "CDMAttendeeRelationshipRole"
)

companion object {
    private const val serialVersionUID = 1L

    // The class string identifies this role; changing it or raising the major version past
    // persisted data affects which stored records match.
    val SCHEMA: CDMSchemaFor<CDMAttendeeRelationshipRole> = CDMSchemaFor(
        schema = "Privario",
        `class` = "Relationship Role.Attendee",
        version = "1.1"
    )
}
}
