/*
 * Abstract base for an identifiable entity that links a source root identifier to a target root
 * identifier and carries a list of relationship roles. The id, revision, audit values and document
 * state go to CDMIdentifiableEntity. The role list and both references are stored after unchecked
 * casts. Equality and hashing compare all nine fields, schema included. Key holds the string field
 * names, and writeReplace hands serialisation a CDMSerialised built from the raw JSON.
 */
package com.privario.cdm

abstract class CDMRelationship(
        relationshipRoles: List<CDMValue<CDMRelationshipRole>> = DEFAULT_RELATIONSHIP_ROLES,
        refSource: CDMRootIdentifier<out CDMIdentifiableEntity>,
        refTarget: CDMRootIdentifier<out CDMIdentifiableEntity>,
        id: CDMRelationshipIdentifier<CDMRelationship>,
        rev: String? = null,
        lastModified: CDMValue<CDMAuditData>? = null,
        originator: CDMValue<CDMAuditData>? = null,
        documentState: CDMEnumValue<CDMDocumentState>? = null) : CDMIdentifiableEntity(id, rev, lastModified, originator, documentState) {

    @Suppress("UNCHECKED_CAST")
    override val id: CDMRelationshipIdentifier<CDMRelationship> = id as CDMRelationshipIdentifier<CDMRelationship>
    @Suppress("UNCHECKED_CAST")
    override val schema: CDMSchemaFor<CDMRelationship> = SCHEMA as CDMSchemaFor<CDMRelationship>

    @Suppress("UNCHECKED_CAST")
    val relationshipRoles: List<CDMValue<CDMRelationshipRole>> = relationshipRoles as List<CDMValue<CDMRelationshipRole>>
    @Suppress("UNCHECKED_CAST")
    open val refSource: CDMRootIdentifier<CDMIdentifiableEntity> = refSource as CDMRootIdentifier<CDMIdentifiableEntity>
    @Suppress("UNCHECKED_CAST")
    open val refTarget: CDMRootIdentifier<CDMIdentifiableEntity> = refTarget as CDMRootIdentifier<CDMIdentifiableEntity>

    object Key {
        @JvmField val RELATIONSHIP_ROLES = "relationshipRoles"
        // The reference keys mix an underscore and a capital letter, and ID and REV start with an
        // underscore; these strings must be used exactly as they stand.
        @JvmField val REF_SOURCE = "ref_Source"
        @JvmField val REF_TARGET = "ref_Target"

        @JvmField val ID = "_id"
        @JvmField val REV = "_rev"
        @JvmField val LAST_MODIFIED = "lastModified"
        @JvmField val ORIGINATOR = "originator"
        @JvmField val DOCUMENT_STATE = "documentState"
        @JvmField val SCHEMA = "schema"
    }

    // Serialises the entity as its raw JSON string
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMRelationship")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes, so two different subclasses with equal fields are never equal;
        // a null other also returns false here.
        if (other?.javaClass != javaClass) return false

        // After the class check this cast cannot fail; it only smart-casts other for the field
        // comparisons below.
        other as? CDMRelationship ?: return false

        if (relationshipRoles != other.relationshipRoles) return false
        if (refSource != other.refSource) return false
        if (refTarget != other.refTarget) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same nine fields as equals, so equal instances hash alike; each null optional
        // adds 0 before the next multiply by 31.
        var result = 0
        result = 31 * result + relationshipRoles.hashCode()
        result = 31 * result + refSource.hashCode()
        result = 31 * result + refTarget.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    companion object {
        val SCHEMA: CDMSchemaFor<CDMRelationship> = CDMSchemaFor("Privario", "Relationship", "1.3")
        val DEFAULT_RELATIONSHIP_ROLES: List<CDMValue<CDMRelationshipRole>> = emptyList()
        private const val serialVersionUID = 1L
    }
}
