/*
 * Abstract base for relationships whose target is a device; it narrows the types of refTarget and
 * id and fixes the schema. Key holds the JSON field names. equals and hashCode compare every
 * stored field plus the schema. Java serialization writes a CDMSerialised holding the JSON text
 * instead of the object itself.
 */
package com.privario.cdm

abstract class CDMDeviceRelationship(
    refTarget: CDMRootIdentifier<out CDMDevice>,
    relationshipRoles: List<CDMValue<CDMRelationshipRole>> = DEFAULT_RELATIONSHIP_ROLES,
    refSource: CDMRootIdentifier<out CDMIdentifiableEntity>,
    id: CDMRelationshipIdentifier<out CDMDeviceRelationship>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMRelationship(relationshipRoles, refSource, refTarget, id, rev, lastModified, originator, documentState) {
    /**
     * Redeclares the inherited target with the narrower CDMDevice type.
     */
    override val refTarget: CDMRootIdentifier<CDMDevice> = refTarget
    override val id: CDMRelationshipIdentifier<CDMDeviceRelationship> = id
    override val schema = SCHEMA

    object Key {
        const val REF_SOURCE = "ref_Source"
        const val REF_TARGET = "ref_Target"
        const val RELATIONSHIP_ROLES = "relationshipRoles"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val SCHEMA = "schema"
        const val DOCUMENT_STATE = "documentState"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The runtime class must match exactly, so two different subclasses with identical fields
        // are never equal.
        if (javaClass != other?.javaClass) return false

        other as CDMDeviceRelationship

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

    /**
     * Uses the same fields as equals so that equal objects hash alike; a null nullable field
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = refTarget.hashCode()
        result = 31 * result + relationshipRoles.hashCode()
        result = 31 * result + refSource.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + (schema.hashCode())
        return result
    }

    /**
     * Java serialization calls this hook and stores the returned CDMSerialised, which holds the
     * raw JSON string and the class label.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMDeviceRelationship")

    companion object {

        private const val serialVersionUID = 1L

        // Owner "Privario", class "Relationship.Device", version "1.3"; equals also compares this
        // schema.
        val SCHEMA = CDMSchemaFor<CDMDeviceRelationship>("Privario", "Relationship.Device", "1.3")

        // A relationship created without roles gets an empty list rather than null.
        val DEFAULT_RELATIONSHIP_ROLES = emptyList<CDMValue<CDMRelationshipRole>>()

    }

}
