/*
 * Models the attendee relationship role, which carries only an optional lastModified audit value
 * and a schema that is fixed to the companion SCHEMA. Equality, hashing and toJson cover both
 * fields. fromJson narrows the result of the general CDM.fromJson to this type. fromJsonStrict
 * accepts a map only when its schema and class match SCHEMA and its major version is not newer,
 * then passes it through updateJson before building the role.
 */
package com.privario.cdm

open class CDMAttendeeRelationshipRole(lastModified: CDMValue<CDMAuditData>? = null) :
    CDMRelationshipRole(lastModified) {

    /**
     * Every instance reports the same companion SCHEMA, so in practice equality between two
     * instances rests on lastModified alone.
     */
    override val schema: CDMSchemaFor<CDMAttendeeRelationshipRole> = CDMAttendeeRelationshipRole.SCHEMA

    /**
     * Object to represent static keys for this object.
     */
    object Key {
        const val LAST_MODIFIED = "lastModified"
        const val SCHEMA = "schema"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMAttendeeRelationshipRole

        if (lastModified != other.lastModified) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = lastModified?.hashCode() ?: 0
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * A null lastModified is still written as a key with a null value, next to the schema.
     */
    override fun toJson(): Map<String, Any?> {
        return mapOf(
            "lastModified" to lastModified?.toJson(),
            "schema" to schema.toJson()
        )
    }

/**
 * Java serialisation stores the raw JSON string and the type name in place of this object.
 */
open override fun writeReplace(): Any = CDMSerialised(
    json = toJson().toRawJson().toRawString(),
    typeName = "CDMAttendeeRelationshipRole"
)

companion object {
    private const val serialVersionUID = 1L

    // The strict reader compares persisted versions against the major component parsed from this
    // version string.
    val SCHEMA: CDMSchemaFor<CDMAttendeeRelationshipRole> = CDMSchemaFor(
        schema = "Privario",
        `class` = "Relationship Role.Attendee",
        version = "1.1"
    )
}
}

fun CDMAttendeeRelationshipRole.copy(
    lastModified: CDMValue<CDMAuditData>? = this.lastModified
): CDMAttendeeRelationshipRole = CDMAttendeeRelationshipRole(lastModified)

/**
 * Any entity that CDM.fromJson decodes as some other type is returned as Unrecognised, keeping the
 * original map and both schemas.
 */
fun CDMAttendeeRelationshipRole.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMAttendeeRelationshipRole> {
    return CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMAttendeeRelationshipRole)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
    }
}

fun CDMAttendeeRelationshipRole.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMAttendeeRelationshipRole> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val entitySchema = CDMAttendeeRelationshipRole.SCHEMA
        val updateSchemaFrom = CDMVersion.parse(entitySchema.version)
        // An unparseable persisted version yields null, which sends the map to the Unrecognised
        // branch.
        val schemaFrom = CDMVersion.parse(persistedSchema.version)
        val matchesSchema = persistedSchema.schema == entitySchema.schema && persistedSchema.`class` == entitySchema.`class`
        // Only the major version decides compatibility: a persisted major newer than ours is rejected
        if (schemaFrom != null && updateSchemaFrom != null && matchesSchema && schemaFrom.major <= updateSchemaFrom.major) {
            Recognised(updateJson(json, schemaFrom))
        } else {
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, entitySchema)
            )
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            CDMAttendeeRelationshipRole(
                tryLookupOptionalObject("lastModified")?.let {
                    CDMAuditData.fromJson(
                        it
                    )
                }
            )
        }
    }
}

/**
 * Returns the input map untouched whatever fromSchemaVersion is, so compatible data reaches the
 * parser as stored.
 */
fun CDMAttendeeRelationshipRole.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    // Here place upgrades between versions

    return json
}
