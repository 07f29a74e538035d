/*
 * Models a relationship between two organisations, identified by refSource and refTarget, and
 * hands the shared fields to CDMOrganisationRelationship, passing refTarget first and refSource
 * third. Equality and hashing cover the same nine values, schema included, so the two stay
 * consistent for hashed collections. toJson writes those values under the names in Key. Java
 * serialization swaps the instance for a CDMSerialised built from that JSON.
 */
package com.privario.cdm

/**
 * Defines the relationship between two [CDMOrganisation].
 *
 * @property refSource the [CDMOrganisation] for which the relationship is to be defined.
 * @param refTarget the [CDMOrganisation] for which the relationship is being defined.
 * @property id the unique identifier for the relationship.
 */
public open class CDMOrganisationOrganisationRelationship public constructor(
    override val refSource: CDMRootIdentifier<CDMOrganisation>,
    refTarget: CDMRootIdentifier<CDMOrganisation>,
    relationshipRoles: List<CDMValue<CDMRelationshipRole>> = DEFAULT_RELATIONSHIP_ROLES,
    override val id: CDMRelationshipIdentifier<CDMOrganisationOrganisationRelationship>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOrganisationRelationship(refTarget, relationshipRoles, refSource, id, rev, lastModified, originator, documentState) {

    /**
     * Every instance reports the companion's SCHEMA, so a subclass also carries the
     * Relationship.Organisation.Organisation class unless it overrides this.
     */
    override val schema: CDMSchemaFor<CDMOrganisationOrganisationRelationship> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals an instance of this
        // class, even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMOrganisationOrganisationRelationship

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
     * Fields fold in the same order that equals checks them, multiplying by 31 at each step; a
     * null rev, lastModified, originator or documentState adds 0.
     */
    override fun hashCode(): Int {
        var result = refSource.hashCode()
        result = 31 * result + refTarget.hashCode()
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
     * Null optional values stay in the map as keys with null values rather than being dropped.
     */
    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>(
        Key.REF_SOURCE to refSource.toJson(),
        Key.REF_TARGET to refTarget.toJson(),
        Key.RELATIONSHIP_ROLES to relationshipRoles.toJson(),
        Key.ID to id.toJson(),
        Key.REV to rev,
        Key.LAST_MODIFIED to lastModified?.toJson(),
        Key.ORIGINATOR to originator?.toJson(),
        Key.DOCUMENT_STATE to documentState?.toJson(),
        Key.SCHEMA to schema.toJson()
    )

    /**
     * Java serialization writes this CDMSerialised in place of the object, carrying the JSON as
     * one raw string together with the class name.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMOrganisationOrganisationRelationship")

    public companion object {
        public val SCHEMA: CDMSchemaFor<CDMOrganisationOrganisationRelationship> =
            CDMSchemaFor(
                schema = "Privario",
                `class` = "Relationship.Organisation.Organisation",
                version = "1.3"
            )
        // An empty list, so a relationship built without naming roles starts with none.
        public val DEFAULT_RELATIONSHIP_ROLES: List<CDMValue<CDMRelationshipRole>> = emptyList()
        private const val serialVersionUID: Long = 1L
    }

    /**
     * These are the JSON field names used by toJson; _id and _rev match the names that
     * fromJsonStrict reads for organisations.
     */
    public object Key {
        public const val REF_SOURCE: String = "ref_Source"
        public const val REF_TARGET: String = "ref_Target"
        public const val RELATIONSHIP_ROLES: String = "relationshipRoles"
        public const val ID: String = "_id"
        public const val REV: String = "_rev"
        public const val LAST_MODIFIED: String = "lastModified"
        public const val ORIGINATOR: String = "originator"
        public const val DOCUMENT_STATE: String = "documentState"
        public const val SCHEMA: String = "schema"
    }

}
