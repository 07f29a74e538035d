/*
 * Models a link from a person (source) to a Privario program (target), with roles, id, revision,
 * audit and state, built on CDMPrivarioProgramRelationship. equals, hashCode and toJson cover the
 * same fields and follow the pattern of the other entity classes. The copy extension rebuilds an
 * instance with selected fields replaced. fromJson defers to the generic CDM parser and then
 * narrows the result. fromJsonStrict first checks the persisted schema and version, passes the map
 * through updateJson, and only then reads each field by its key.
 */
package com.privario.cdm

/**
 * Relationship linking a person (source) to a Privario program (target); roles default to an empty
 * list and are never null.
 */
open class CDMPersonPrivarioProgramRelationship(
    refSource: CDMRootIdentifier<CDMPerson>,
    refTarget: CDMRootIdentifier<CDMPrivarioProgram>,
    relationshipRoles: List<CDMValue<CDMRelationshipRole>> = DEFAULT_RELATIONSHIP_ROLES,
    id: CDMRelationshipIdentifier<CDMPersonPrivarioProgramRelationship>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMPrivarioProgramRelationship(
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
     * The parent gets refTarget as its first argument and refSource second; this override exposes
     * the constructor's refSource typed as a person root identifier.
     */
    override val refSource: CDMRootIdentifier<CDMPerson> = refSource as CDMRootIdentifier

    /**
     * Narrows the inherited id to a relationship identifier for this class.
     */
    override val id: CDMRelationshipIdentifier<CDMPersonPrivarioProgramRelationship> =
        id as CDMRelationshipIdentifier<CDMPersonPrivarioProgramRelationship>

    override val schema: CDMSchemaFor<CDMPersonPrivarioProgramRelationship> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison keeps subclasses of this open class unequal to it, even with
        // identical fields.
        if (javaClass != other?.javaClass) return false

        other as CDMPersonPrivarioProgramRelationship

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
        var result = 0
        result = 31 * result + refSource.hashCode()
        result = 31 * result + refTarget.hashCode()
        // relationshipRoles is non-null, so it is hashed directly; an empty list contributes the
        // List contract hash 1.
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
     * Source and target are written under "ref_Source" and "ref_Target", the same strings
     * fromJsonStrict reads back.
     */
    override fun toJson(): Map<String, Any?> =
        mutableMapOf<String, Any?>().apply {
            put(Key.REF_SOURCE, refSource.toJson())
            put(Key.REF_TARGET, refTarget.toJson())
            put(Key.RELATIONSHIP_ROLES, relationshipRoles.map { it.toJson() })
            put(Key.ID, id.toJson())
            put(Key.REV, rev)
            put(Key.LAST_MODIFIED, lastModified?.toJson())
            put(Key.ORIGINATOR, originator?.toJson())
            put(Key.DOCUMENT_STATE, documentState?.toJson())
            put(Key.SCHEMA, schema.toJson())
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

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Schema descriptor checked by fromJsonStrict against the persisted one and emitted under
         * the schema key.
         */
        val SCHEMA: CDMSchemaFor<CDMPersonPrivarioProgramRelationship> = CDMSchemaFor(
            "Privario",
            "Relationship.Privario Program.Person",
            "1.0"
        )
        val DEFAULT_RELATIONSHIP_ROLES: List<CDMValue<CDMRelationshipRole>> = emptyList()
    }

    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMPersonPrivarioProgramRelationship")
}

/**
 * Each parameter defaults to the receiver's current value, and a new instance is returned with the
 * receiver left as it was. The result is always exactly this class, even when the receiver is a
 * subclass.
 */
fun CDMPersonPrivarioProgramRelationship.copy(refSource: CDMRootIdentifier<CDMPerson> = this.refSource, refTarget: CDMRootIdentifier<CDMPrivarioProgram> = this.refTarget, relationshipRoles: List<CDMValue<CDMRelationshipRole>> = this.relationshipRoles, id: CDMRelationshipIdentifier<CDMPersonPrivarioProgramRelationship> = this.id, rev: String? = this.rev, lastModified: CDMValue<CDMAuditData>? = this.lastModified, originator: CDMValue<CDMAuditData>? = this.originator, documentState: CDMEnumValue<CDMDocumentState>? = this.documentState): CDMPersonPrivarioProgramRelationship {
    return CDMPersonPrivarioProgramRelationship(refSource = refSource, refTarget = refTarget, relationshipRoles = relationshipRoles, id = id, rev = rev, lastModified = lastModified, originator = originator, documentState = documentState)
}

/**
 * Any entity CDM.fromJson yields is passed to flatMap. An instance of this type comes back as its
 * CDMValue. Anything else becomes Unrecognised, keeping the raw json and an IncompatibleSchema
 * that pairs the parsed schema with SCHEMA.
 */
fun CDMPersonPrivarioProgramRelationship.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMPersonPrivarioProgramRelationship> =
    CDM.fromJson(json).flatMap { parsed ->
        (parsed as? CDMPersonPrivarioProgramRelationship)?.asCDMValue ?: Unrecognised(CDMUnrecognisedEntity(json),
            IncompatibleSchema(parsed.schema, SCHEMA))
    }

fun CDMPersonPrivarioProgramRelationship.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMPersonPrivarioProgramRelationship> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schemaVersion = CDMVersion.parse(SCHEMA.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Matches on the schema and class fields only; the version is checked separately against
        // the major number.
        val isSameSchema = persistedSchema.schema == SCHEMA.schema && persistedSchema.`class` == SCHEMA.`class`
        // Accept the same schema up to the current major version
        if (persistedVersion != null && schemaVersion != null && isSameSchema && persistedVersion.major <= schemaVersion.major) {
            // Accepted JSON goes through updateJson with the persisted version before any field is
            // read.
            Recognised(updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(
                json), IncompatibleSchema(persistedSchema, SCHEMA)
            )
        }
    }.flatMap { json ->
        json.parseJsonCdmValue {
            val refSource = tryLookupElement("ref_Source").let { CDMRootIdentifier.fromJson<CDMPerson>(it) }
            val refTarget = tryLookupElement("ref_Target").let { CDMRootIdentifier.fromJson<CDMPrivarioProgram>(it) }
            // A null element in the roles array becomes Recognised(null) instead of being handed
            // to CDMRelationshipRole.fromJson.
            val relationshipRoles = tryLookupObjectArray("relationshipRoles").map { it?.let { CDMRelationshipRole.fromJson(it) } ?: Recognised(null) }
            val id = tryLookupElement("_id").let { CDMRelationshipIdentifier.fromJson<CDMPersonPrivarioProgramRelationship>(it) }
            // Optional lookups give null when the key is absent, so rev and the fields below stay
            // null instead of failing the parse.
            val rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) }
            val lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) }
            val originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) }
            val documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            CDMPersonPrivarioProgramRelationship(
                refSource = refSource,
                refTarget = refTarget,
                relationshipRoles = relationshipRoles,
                id = id,
                rev = rev,
                lastModified = lastModified,
                originator = originator,
                documentState = documentState
            )
        }
    }

/**
 * Returns the input map unchanged for every version, so any accepted older version is parsed
 * exactly as stored.
 */
fun CDMPersonPrivarioProgramRelationship.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
