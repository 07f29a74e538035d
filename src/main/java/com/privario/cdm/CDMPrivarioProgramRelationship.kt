/*
 * Defines the base type for relationships whose target is a CDMPrivarioProgram and whose source is
 * any identifiable entity. It hands every stored field to CDMRelationship, pins the schema to its
 * own SCHEMA constant, and serialises through its json form. equals and hashCode compare the same
 * nine properties. The Key object holds the json field names for these relationships.
 */
package com.privario.cdm

abstract class CDMPrivarioProgramRelationship(

    override val refTarget: CDMRootIdentifier<CDMPrivarioProgram>,

    override val refSource: CDMRootIdentifier<CDMIdentifiableEntity>,

    relationshipRoles: List<CDMValue<CDMRelationshipRole>> = DEFAULT_RELATIONSHIP_ROLES,

    id: CDMRelationshipIdentifier<CDMPrivarioProgramRelationship>,

    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMRelationship(relationshipRoles, refSource, refTarget, id, rev, lastModified, originator, documentState) {

    /**
     * Every instance reports the fixed schema "Relationship.Privario Program" 1.0, whatever schema
     * the json was read with.
     */
    override val schema: CDMSchemaFor<CDMPrivarioProgramRelationship> = SCHEMA

    /**
     * Overrides the inherited id only to narrow its type to an identifier of this relationship
     * type.
     */
    override val id: CDMRelationshipIdentifier<CDMPrivarioProgramRelationship> = id

    /**
     * Java serialisation writes the raw json text, tagged with "CDMPrivarioProgramRelationship",
     * in place of the object.
     */
    override fun writeReplace(): Any =
            CDMSerialised(toJson().toRawJson().toRawString(), "CDMPrivarioProgramRelationship")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact runtime class comparison means two different subclasses never compare equal,
        // even with identical fields.
        if (javaClass != other?.javaClass) return false

        other as CDMPrivarioProgramRelationship

        if (refTarget != other.refTarget) return false
        if (refSource != other.refSource) return false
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
        // Combines the same fields as equals, in the same order, with the factor 31. Null optional
        // fields add 0, so equal objects always get equal hash codes.
        var result = refTarget.hashCode()
        result = 31 * result + refSource.hashCode()
        result = 31 * result + relationshipRoles.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Json field names for each stored property of this relationship.
     */
    object Key {

        const val ID = "_id"

        const val REV = "_rev"

        const val SCHEMA = "schema"

        const val LAST_MODIFIED = "lastModified"

        const val ORIGINATOR = "originator"

        const val DOCUMENT_STATE = "documentState"

        /**
         * The reference keys are spelled ref_Source and ref_Target, with an underscore and a
         * capital letter, unlike the camelCase keys.
         */
        const val REF_SOURCE = "ref_Source"

        const val REF_TARGET = "ref_Target"

        const val RELATIONSHIP_ROLES = "relationshipRoles"

    }

    companion object {

        /**
         * The default [CDM] schema for [CDM] objects of type [CDMPrivarioProgramRelationship].
         * 
         * @return The default [CDM] schema for [CDM] objects of type [CDMPrivarioProgramRelationship].
         */
        val SCHEMA: CDMSchemaFor<CDMPrivarioProgramRelationship> = CDMSchemaFor("Privario", "Relationship.Privario Program", "1.0")

        /**
         * The default relationship roles of [CDMPrivarioProgramRelationship].
         * 
         * @return The default relationship roles of [CDMPrivarioProgramRelationship].
         */
        val DEFAULT_RELATIONSHIP_ROLES: List<CDMValue<CDMRelationshipRole>> = emptyList()

        private const val serialVersionUID: Long = 1L
    }

}
