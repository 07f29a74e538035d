/*
 * Models a relationship from a Privario feature (the source) to a country (the target), with its
 * JSON form, equality and Java serialisation. toJson writes an instance using the keys in Key, and
 * writeReplace serialises it as that JSON text. It is read back either by fromJson, through the
 * general CDM decoder, or by fromJsonStrict, which checks the stored schema, runs updateJson and
 * parses each field itself. Every instance reports the companion's SCHEMA as its schema.
 */
package com.privario.cdm

open class CDMFeatureCountryRelationship(
        refSource: CDMRootIdentifier<CDMPrivarioFeature>,
        refTarget: CDMRootIdentifier<CDMCountry>,
        relationshipRoles: List<CDMValue<CDMRelationshipRole>> = DEFAULT_RELATIONSHIP_ROLES,
        id: CDMRelationshipIdentifier<CDMFeatureCountryRelationship>,
        rev: String? = null,
        lastModified: CDMValue<CDMAuditData>? = null,
        originator: CDMValue<CDMAuditData>? = null,
        documentState: CDMEnumValue<CDMDocumentState>? = null
): CDMCountryRelationship(
        refTarget,
        refSource,
        relationshipRoles,
        id,
        rev,
        lastModified,
        originator,
        documentState
) {
    /**
     * These are the keys that toJson writes. fromJsonStrict spells the same strings out literally,
     * so a change here needs the matching change there for a round trip to keep working.
     */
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

    companion object {
        private const val serialVersionUID = 1L

        /**
         * This default applies when the caller gives no roles, so the new relationship starts with
         * an empty role list.
         */
        val DEFAULT_RELATIONSHIP_ROLES: List<CDMValue<CDMRelationshipRole>> = emptyList()

        /**
         * The strict reader compares stored versions against this version 1.0. A stored version
         * whose major part is above 1 is rejected.
         */
        val SCHEMA: CDMSchemaFor<CDMFeatureCountryRelationship> = CDMSchemaFor(
                "Privario",
                "Relationship.Country.Feature",
                "1.0"
        )
    }

    /**
     * These overrides narrow the inherited properties to feature-specific types. They hold the
     * same values that are also passed to the superclass.
     */
    override val refSource: CDMRootIdentifier<CDMPrivarioFeature> = refSource

    override val id: CDMRelationshipIdentifier<CDMFeatureCountryRelationship> = id

    override val schema: CDMSchemaFor<CDMFeatureCountryRelationship> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality requires exactly the same class, so an instance of a subclass never equals an
        // instance of this class, even with identical fields.
        if (javaClass != other?.javaClass) return false

        other as CDMFeatureCountryRelationship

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
     * The hash combines the same nine fields as equals with the factor 31, and a null field counts
     * as 0. Objects that are equal therefore get the same hash.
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
     * Null optional fields are written as keys mapped to null rather than being left out. The
     * roles become a list with one JSON entry per role.
     */
    override fun toJson(): Json = mapOf(
            Key.REF_SOURCE to refSource.toJson(),
            Key.REF_TARGET to refTarget.toJson(),
            Key.RELATIONSHIP_ROLES to relationshipRoles.map { JsonExtensions.toJson(it) },
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.let { JsonExtensions.toJson(it) },
            Key.ORIGINATOR to originator?.let { JsonExtensions.toJson(it) },
            Key.DOCUMENT_STATE to documentState?.let { JsonExtensions.toJson(it) },
            Key.SCHEMA to schema.toJson()
    )

    /**
     * Java serialisation writes a CDMSerialised in place of this object, holding the JSON as a
     * string together with the type name.
     */
    override fun writeReplace(): Any = CDMSerialised(json = JsonExtensions.toRawString(JsonExtensions.toRawJson(toJson())), typeName = "CDMFeatureCountryRelationship")
}

/**
 * This is an identity function: the strict reader passes JSON that clears the version check
 * straight on to field parsing.
 */
fun CDMFeatureCountryRelationship.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
    json

@Suppress("unused", "UNUSED_VARIABLE", "EnumEntryName")
fun CDMFeatureCountryRelationship.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMFeatureCountryRelationship> =
    CDM.fromJson(json).flatMap {
        // If CDM decodes some other entity type, the result is Unrecognised. It keeps the raw JSON
        // and pairs that entity's schema with SCHEMA.
        when (it) {
            is CDMFeatureCountryRelationship -> it.asCDMValue
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMFeatureCountryRelationship.SCHEMA))
        }
    }

@Suppress("unused", "UNUSED_VARIABLE", "EnumEntryName")
fun CDMFeatureCountryRelationship.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMFeatureCountryRelationship> =
    JsonExtensions.tryGetSchema(json).flatMap { persistedSchema ->
        val schema = CDMFeatureCountryRelationship.SCHEMA
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // The check rejects the JSON when either version fails to parse, when the schema or class
        // names differ, or when the stored major part is newer. A stored major part of 1 passes
        // with any minor part, while 2 fails.
        return@flatMap if (persistedVersion == null || currentVersion == null || persistedSchema.schema != schema.schema || persistedSchema.`class` != schema.`class` || persistedVersion.major > currentVersion.major) {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        } else {
            Recognised(CDMFeatureCountryRelationship.updateJson(json, persistedVersion))
        }
    }.flatMap { compatibleJson ->
        return@flatMap compatibleJson.parseJsonCdmValue {
            // Source and target come from the ref_Source and ref_Target keys through required
            // lookups. The remaining fields use the same key strings as Key.
            return@parseJsonCdmValue CDMFeatureCountryRelationship(
                refSource = CDMRootIdentifier.fromJson(tryLookupElement("ref_Source")),
    	        refTarget = CDMRootIdentifier.fromJson(tryLookupElement("ref_Target")),
                relationshipRoles = tryLookupObjectArray("relationshipRoles").map { it?.let { CDMRelationshipRole.fromJson(it) } ?: Recognised(null) },
                id = CDMRelationshipIdentifier.fromJson(tryLookupElement("_id")),
                rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }
