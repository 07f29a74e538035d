package com.privario.cdm

/**
 * A [CDMRelationship] between a source [CDMIdentifiableEntity] and a target [CDMCountry].
 *
 * For instance, a link between a [CDMPatient] and a [CDMCountry] could be represented as a [CDMCountryRelationship]
 * with the source being a [CDMPatient] and the target being a [CDMCountry].
 *
 * @property refSource The [CDMRootIdentifier] of the source entity in the relationship.
 * @property refTarget The [CDMRootIdentifier] of the target [CDMCountry] in the relationship.
 * @property relationshipRoles The optional list of [CDMRelationshipRole] instances that determine the roles that the
 * source and target entities have in the relationship.
 * @property id The [CDMRelationshipIdentifier] for the entity. This uniquely identifies the entity in CDM.
 * @property rev The optional [String] containing the document revision in CDM.
 * @property lastModified The optional [CDMAuditData] containing the date and time of when the entity was last modified.
 * @property originator The optional [CDMAuditData] containing the date and time of when the entity was created.
 * @property documentState The optional [CDMDocumentState] representing the current state of the entity document within
 * CDM.
 */
@Suppress("EqualsOrHashCode")
public abstract class CDMCountryRelationship(
    refTarget: CDMRootIdentifier<CDMCountry>,
    refSource: CDMRootIdentifier<CDMIdentifiableEntity>,
    relationshipRoles: List<CDMValue<CDMRelationshipRole>> = DEFAULT_RELATIONSHIP_ROLES,
    id: CDMRelationshipIdentifier<CDMCountryRelationship>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null,
) : CDMRelationship(relationshipRoles, refSource, refTarget, id, rev, lastModified, originator, documentState) {

    /**
     * SCHEMA is declared before any instance property reads it, so the schema override below sees
     * an initialised value.
     */
    public companion object {
        /**
         * The standard [CDMSchemaFor] for the [CDMCountryRelationship] entity.
         */
        public val SCHEMA: CDMSchemaFor<CDMCountryRelationship> = CDMSchemaFor("Privario", "Relationship.Country", "1.0")

        /**
         * The default list of [CDMRelationshipRole] instances for the [CDMCountryRelationship] entity.
         */
        public val DEFAULT_RELATIONSHIP_ROLES: List<CDMValue<CDMRelationshipRole>> = listOf()

        /**
         * The serialVersionUID for the [CDMCountryRelationship] entity.
         */
        private const val serialVersionUID: Long = 1L
    }

    /**
     * The schema is fixed per class rather than passed in, so every instance reports SCHEMA
     * whatever version it was parsed from.
     */
    override val schema: CDMSchemaFor<CDMCountryRelationship> = SCHEMA

    override val refTarget: CDMRootIdentifier<CDMCountry> = refTarget

    override val refSource: CDMRootIdentifier<CDMIdentifiableEntity> = refSource

    override val id: CDMRelationshipIdentifier<CDMCountryRelationship> = id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes instead of using "is" keeps equals symmetric across different
        // concrete subclasses of this abstract class.
        if (javaClass != other?.javaClass) return false

        // The smart cast is safe because the class check above has already passed.
        other as CDMCountryRelationship

        if (refTarget != other.refTarget) return false
        if (refSource != other.refSource) return false
        if (relationshipRoles != other.relationshipRoles) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        // The schema comparison stays even though SCHEMA is constant, so that it matches the field
        // list hashed in hashCode.
        if (schema != other.schema) return false

        return true
    }

    /**
     * This must combine exactly the fields compared in equals, or equal relationships could land
     * in different hash buckets. Null optional fields contribute 0.
     */
    override fun hashCode(): Int {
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
     * This internal object provides access to strongly typed keys for fields defined by this [CDMCountryRelationship].
     */
    internal object Key {
        /**
         * These strings are the JSON field names of the serialised document; renaming one breaks
         * reading of documents that were already stored.
         */
        const val ID = "_id"
        const val REV = "_rev"
        const val REF_SOURCE = "ref_Source"
        const val REF_TARGET = "ref_Target"
        const val RELATIONSHIP_ROLES = "relationshipRoles"
        const val LAST_MODIFIED =  "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    /**
     * Java serialisation stores the entity as its raw JSON plus a type tag, so serialised data
     * follows the JSON format rather than this class's field layout.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMCountryRelationship")
    }
}
