/*
 * Models a relationship from one person to another and passes every field up to
 * CDMPersonRelationship. It narrows the inherited id and refSource to the person-person types by
 * casting. Equality and hashing cover every field plus the schema. toJson writes each field under
 * the names in Key, and writeReplace stores that JSON for Java serialisation.
 */
package com.privario.cdm

open class CDMPersonPersonRelationship(
    refSource: CDMRootIdentifier<CDMPerson>,
    refTarget: CDMRootIdentifier<CDMPerson>,
    relationshipRoles: List<CDMValue<CDMRelationshipRole>> = DEFAULT_RELATIONSHIP_ROLES,
    id: CDMRelationshipIdentifier<CDMPersonPersonRelationship>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMPersonRelationship(
    refSource = refSource,
    refTarget = refTarget,
    relationshipRoles = relationshipRoles,
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState
) {
    companion object {
        private const val serialVersionUID = 1L
        /**
         * The single empty list instance is the shared default whenever no roles are given.
         */
        val DEFAULT_RELATIONSHIP_ROLES = listOf<CDMValue<CDMRelationshipRole>>()
        /**
         * Strict decoders compare a stored version's major part against this "1.3", so any 1.x
         * document is accepted.
         */
        val SCHEMA = CDMSchemaFor<CDMPersonPersonRelationship>(
            schema = "Privario",
            `class` = "Relationship.Person.Person",
            version = "1.3"
        )
    }

    object Key {
        const val RELATIONSHIP_ROLES = "relationshipRoles"
        const val REF_SOURCE = "ref_Source"
        const val REF_TARGET = "ref_Target"
        const val SCHEMA = "schema"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
    }

    /**
     * The constructor accepts only this identifier type and hands it to super, so the cast holds
     * for instances built here.
     */
    override val id: CDMRelationshipIdentifier<CDMPersonPersonRelationship>
        get() = super.id as CDMRelationshipIdentifier<CDMPersonPersonRelationship>
    override val refSource: CDMRootIdentifier<CDMPerson>
        get() = super.refSource as CDMRootIdentifier<CDMPerson>
    override val schema: CDMSchemaFor<CDMPersonPersonRelationship>
        get() = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals a base instance, even
        // with identical fields.
        if (javaClass != other?.javaClass) return false

        other as CDMPersonPersonRelationship

        if (refSource != other.refSource) return false
        if (refTarget != other.refTarget) return false
        if (relationshipRoles != other.relationshipRoles) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = refSource.hashCode()
        result = 31 * result + refTarget.hashCode()
        result = 31 * result + relationshipRoles.hashCode()
        result = 31 * result + id.hashCode()
        // Absent optional fields contribute 0, so null and missing values hash the same.
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Optional fields that are null still appear as keys mapped to null, and the roles list is
     * serialised element by element.
     */
    override fun toJson(): Map<String, Any?> =
        mapOf(
            CDMPersonPersonRelationship.Key.REF_SOURCE to refSource.toJson(),
            CDMPersonPersonRelationship.Key.REF_TARGET to refTarget.toJson(),
            CDMPersonPersonRelationship.Key.RELATIONSHIP_ROLES to relationshipRoles.map { it.toJson() },
            CDMPersonPersonRelationship.Key.ID to id.toJson(),
            CDMPersonPersonRelationship.Key.REV to rev,
            CDMPersonPersonRelationship.Key.LAST_MODIFIED to lastModified?.toJson(),
            CDMPersonPersonRelationship.Key.ORIGINATOR to originator?.toJson(),
            CDMPersonPersonRelationship.Key.DOCUMENT_STATE to documentState?.toJson(),
            CDMPersonPersonRelationship.Key.SCHEMA to schema.toJson()
        )

    /**
     * Java serialisation writes a CDMSerialised that holds the raw JSON text and the simple class
     * name "CDMPersonPersonRelationship" instead of this object's fields.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), CDMPersonPersonRelationship::class.java.simpleName)
}
