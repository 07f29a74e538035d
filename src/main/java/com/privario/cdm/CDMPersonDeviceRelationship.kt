/*
 * Defines a relationship entity that links a person to a device, with equality, hashing, JSON
 * output and Java-serialisation replacement over its fields, plus a copy helper and two parsers.
 * The constructor keeps the person source and identifier here and hands the remaining fields to
 * the device-relationship base, with the target first. toJson writes every field under a fixed
 * key, and writeReplace serialises that JSON as raw text tagged with the class name. fromJson goes
 * through the generic CDM parser and narrows the result. fromJsonStrict first checks the persisted
 * schema and version, passes compatible input through updateJson, then reads each field by key.
 */
package com.privario.cdm

open class CDMPersonDeviceRelationship(
    override val refSource: CDMRootIdentifier<CDMPerson>,
    refTarget: CDMRootIdentifier<CDMDevice>,
    relationshipRoles: List<CDMValue<CDMRelationshipRole>> = DEFAULT_RELATIONSHIP_ROLES,
    override val id: CDMRelationshipIdentifier<CDMPersonDeviceRelationship>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMDeviceRelationship(
        // The base constructor takes the device target first
        refTarget,
        relationshipRoles,
        refSource,
        id,
        rev,
        lastModified,
        originator,
        documentState
    ) {
    /**
     * These are the JSON field names, but toJson and fromJsonStrict use matching string literals
     * instead of these constants, so renaming a key here alone changes neither output nor parsing.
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
        /**
         * fromJsonStrict compares the persisted schema's schema and class fields with this value
         * and parses its version string to get the highest accepted major version.
         */
        val SCHEMA = CDMSchemaFor<CDMPersonDeviceRelationship>("Privario", "Relationship.Device.Person", "1.3")
        val DEFAULT_RELATIONSHIP_ROLES = listOf<CDMValue<CDMRelationshipRole>>()
        private val serialVersionUID: Long = 1L
    }

    /**
     * Every instance of this class reports the same schema, so the schema checks in equals and
     * hashCode only matter against subclasses that override it.
     */
    override val schema: CDMSchemaFor<CDMPersonDeviceRelationship> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact runtime classes means an instance of a subclass of this open class never
        // equals a base instance, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false
        other as CDMPersonDeviceRelationship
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
     * Combines the same fields as equals, in the same order, with the usual multiplier of 31, and
     * a null optional field adds 0. A field added to equals must also be added here.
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
     * LinkedHashMap keeps insertion order, so the output lists keys in this order. Null optional
     * fields stay as explicit null entries instead of being dropped.
     */
    override fun toJson(): Map<String, Any?> {
        val result = LinkedHashMap<String, Any?>()
        result.put("ref_Source", refSource.toJson())
        result.put("ref_Target", refTarget.toJson())
        result.put("relationshipRoles", relationshipRoles.map { it.toJson() })
        result.put("_id", id.toJson())
        result.put("_rev", rev?.toJson())
        result.put("lastModified", lastModified?.toJson())
        result.put("originator", originator?.toJson())
        result.put("documentState", documentState?.toJson())
        result.put("schema", schema.toJson())
        return result
    }

    /**
     * Java serialisation writes a CDMSerialised that holds the raw JSON text and the class name in
     * place of this object, so only what toJson emits survives.
     */
    override fun writeReplace(): Any = CDMSerialised(this@CDMPersonDeviceRelationship.toJson().toRawJson().toRawString(), "CDMPersonDeviceRelationship")
}

/**
 * Builds a new instance with any chosen fields replaced. The result is always this exact class,
 * even when the receiver is a subclass.
 */
fun CDMPersonDeviceRelationship.copy(
    refSource: CDMRootIdentifier<out CDMPerson> = this.refSource,
    refTarget: CDMRootIdentifier<out CDMDevice> = this.refTarget,
    relationshipRoles: List<CDMValue<out CDMRelationshipRole>> = this.relationshipRoles,
    id: CDMRelationshipIdentifier<out CDMPersonDeviceRelationship> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
    originator: CDMValue<out CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState
): CDMPersonDeviceRelationship = CDMPersonDeviceRelationship(
    refSource,
    refTarget,
    relationshipRoles,
    id,
    rev,
    lastModified,
    originator,
    documentState
)

/**
 * Parses any CDM entity from [json] and accepts it only if it is a [CDMPersonDeviceRelationship].
 */
fun CDMPersonDeviceRelationship.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMPersonDeviceRelationship> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMPersonDeviceRelationship)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMPersonDeviceRelationship.SCHEMA)
            )
    }

/**
 * Parses [json] as a [CDMPersonDeviceRelationship], accepting only a matching schema whose major
 * version is not newer than the current one.
 */
fun CDMPersonDeviceRelationship.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMPersonDeviceRelationship> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schema = CDMPersonDeviceRelationship.SCHEMA
        // A version that cannot be parsed stays null, and the input is then rejected below.
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val isSameSchema = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // Example: a persisted document with the same schema and class and a version with the same
        // major part as the current one is accepted. A higher major part, a different class, or
        // either version being null gives Unrecognised with IncompatibleSchema.
        if (persistedVersion != null && currentVersion != null && isSameSchema &&
            persistedVersion.major <= currentVersion.major
        ) {
            Recognised(updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Required keys are read with tryLookupElement and optional ones with
            // tryLookupOptional calls, whose null result leaves the field null. Null entries in
            // the roles array become Recognised(null) rather than failing.
            CDMPersonDeviceRelationship(
                CDMRootIdentifier.fromJson(tryLookupElement("ref_Source")),
                CDMRootIdentifier.fromJson(tryLookupElement("ref_Target")),
                tryLookupObjectArray("relationshipRoles").map { role ->
                    role?.let { CDMRelationshipRole.fromJson(it) } ?: Recognised(null)
                },
                CDMRelationshipIdentifier.fromJson(tryLookupElement("_id")),
                tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }

// NOTE: If we need to migrate old versions of our entities to gain backwards compatibility
//       with newly created documents, the updateJson function should contain the migration
//       code.
fun CDMPersonDeviceRelationship.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    // Returns the input unchanged for every version, so an accepted older version is parsed with
    // the current field layout.
    return json
}
