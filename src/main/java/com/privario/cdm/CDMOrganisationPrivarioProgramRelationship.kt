/*
 * Models a relationship document linking an organisation, as source, to a Privario program, as
 * target, with roles, identity, revision, audit and state data. The constructor hands the fields
 * to the CDMPrivarioProgramRelationship base, and this class narrows the types of source, id and
 * schema to its own. equals and hashCode use the same nine values, and toJson writes them under
 * the Key names. Java serialisation goes through writeReplace, which stores that JSON as text.
 */
package com.privario.cdm

class CDMOrganisationPrivarioProgramRelationship(
    refSource: CDMRootIdentifier<CDMOrganisation>,
    refTarget: CDMRootIdentifier<CDMPrivarioProgram>,
    relationshipRoles: List<CDMValue<CDMRelationshipRole>> = DEFAULT_RELATIONSHIP_ROLES,
    id: CDMRelationshipIdentifier<CDMOrganisationPrivarioProgramRelationship>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMPrivarioProgramRelationship(refTarget, refSource, relationshipRoles, id, rev, lastModified, originator, documentState) {

    companion object {
        /**
         * Fixed schema identity stamped on every instance through the schema property. The strict
         * reader accepts stored documents only when their schema and class match this one and
         * their major version is at most 1.
         */
        val SCHEMA: CDMSchemaFor<CDMOrganisationPrivarioProgramRelationship> = CDMSchemaFor(
            schema = "Privario",
            `class` = "Relationship.Privario Program.Organisation",
            version = "1.0"
        )

        /**
         * Roles default to an empty list, so a new relationship carries no roles unless some are
         * passed in.
         */
        val DEFAULT_RELATIONSHIP_ROLES: List<CDMValue<CDMRelationshipRole>> = emptyList()
        private const val serialVersionUID = 1L
    }

    /**
     * Re-declared with the organisation-typed identifier, so reads through this class need no
     * cast.
     */
    override val refSource: CDMRootIdentifier<CDMOrganisation> = refSource

    override val id: CDMRelationshipIdentifier<CDMOrganisationPrivarioProgramRelationship> = id

    override val schema: CDMSchemaFor<CDMOrganisationPrivarioProgramRelationship> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison, so an instance of any subclass is never equal to this one, even
        // when all its fields match.
        if (javaClass != other?.javaClass) return false
        other as CDMOrganisationPrivarioProgramRelationship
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
        // Absent optional values add 0, which matches equals treating two nulls as equal.
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Every key is written even when its value is null, so optional fields appear as explicit
     * nulls instead of being left out.
     */
    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        this[Key.REF_SOURCE] = refSource.toJson()
        this[Key.REF_TARGET] = refTarget.toJson()
        this[Key.RELATIONSHIP_ROLES] = relationshipRoles.map { it.toJson() }
        this[Key.ID] = id.toJson()
        this[Key.REV] = rev
        this[Key.LAST_MODIFIED] = lastModified?.toJson()
        this[Key.ORIGINATOR] = originator?.toJson()
        this[Key.DOCUMENT_STATE] = documentState?.toJson()
        this[Key.SCHEMA] = schema.toJson()
    }

    /**
     * Java serialisation writes this CDMSerialised wrapper in place of the object, holding the
     * JSON text and the class name.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMOrganisationPrivarioProgramRelationship")
    }

    object Key {
        const val REF_SOURCE = "ref_Source"
        const val REF_TARGET = "ref_Target"
        const val RELATIONSHIP_ROLES = "relationshipRoles"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

}
