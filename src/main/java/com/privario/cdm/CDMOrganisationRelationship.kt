/*
 * A generated organisation relationship entity: its target must identify an organisation, every
 * field is passed on to CDMRelationship, and its schema is Relationship.Organisation version 1.3.
 * Key holds the JSON names of its fields, equals and hashCode use the same nine values, and Java
 * serialisation swaps the object for its JSON text.
 */
package com.privario.cdm

/**
 * Callers give the identifiers; relationshipRoles defaults to the shared empty list, and rev and
 * the audit and state fields may be null.
 */
public abstract class CDMOrganisationRelationship(
        /** The target of the relationship. */
        public override val refTarget: CDMRootIdentifier<out CDMOrganisation>,
        /**
         * The roles associated with the relationship.
         *
         * **Default Value** *An empty sequence*
         *
         * **Requirements**:
         *   - *Optional*
         */
        relationshipRoles: List<CDMValue<out CDMRelationshipRole>> = DEFAULT_RELATIONSHIP_ROLES,
        /** The source of the relationship. */
        refSource: CDMRootIdentifier<out CDMIdentifiableEntity>,
        public override val id: CDMRelationshipIdentifier<out CDMOrganisationRelationship>,
        rev: String? = null,
        lastModified: CDMValue<out CDMAuditData>? = null,
        originator: CDMValue<out CDMAuditData>? = null,
        documentState: CDMEnumValue<out CDMDocumentState>? = null,
): CDMRelationship(relationshipRoles, refSource, refTarget, id, rev, lastModified, originator, documentState) {
    /**
     * Every instance reports the companion SCHEMA unless a subclass overrides it.
     */
    public override val schema: CDMSchemaFor<out CDMOrganisationRelationship> = SCHEMA

    /**
     * ID and REV carry a leading underscore and both reference keys a ref_ prefix, unlike the
     * property names.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    public object Key {

        const val REF_TARGET = "ref_Target"

        const val RELATIONSHIP_ROLES = "relationshipRoles"

        const val REF_SOURCE = "ref_Source"

        const val ID = "_id"

        const val REV = "_rev"

        const val LAST_MODIFIED = "lastModified"

        const val ORIGINATOR = "originator"

        const val DOCUMENT_STATE = "documentState"

        const val SCHEMA = "schema"

    }

    public companion object {

        /**
         * An entity built without roles holds this same empty list.
         */
        public val DEFAULT_RELATIONSHIP_ROLES: List<CDMValue<CDMRelationshipRole>> = emptyList()

        private const val serialVersionUID: Long = 1

        public val SCHEMA: CDMSchemaFor<CDMOrganisationRelationship> = CDMSchemaFor("Privario", "Relationship.Organisation", "1.3")

    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An instance never equals an instance of another class, subclasses included, even when
        // every field value is the same.
        if (javaClass != other?.javaClass) return false
        
        other as CDMOrganisationRelationship
        
        if (refTarget != other.refTarget) return false
        if (relationshipRoles != other.relationshipRoles) return false
        if (refSource != other.refSource) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false
        
        return true
    }

    public override fun hashCode(): Int {
        // Starts at 0 and folds in each field with factor 31, null ones as 0, in the order equals
        // compares them, so equal entities get equal hashes.
        var result = 0
        result = 31 * result + refTarget.hashCode()
        result = 31 * result + relationshipRoles.hashCode()
        result = 31 * result + refSource.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Java serialisation writes the JSON text form under the name "CDMOrganisationRelationship" in place
     * of the object graph, so the stream depends on toJson rather than on field layout.
     */
    public override fun writeReplace(): Any {
        val serialisedJson = toJson()
            .toRawJson()
            .toRawString()
        return CDMSerialised(serialisedJson, "CDMOrganisationRelationship")
    }

}
