package com.privario.cdm

/**
 * Each argument defaults to the receiver's current value, so callers name only the fields they
 * change.
 */
fun CDMEmployeeRelationshipRole.copy(
    roles: List<CDMEnumValue<out CDMEmployeeRole>>? = this.roles,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified
): CDMEmployeeRelationshipRole =
    CDMEmployeeRelationshipRole(roles, lastModified)

/**
 * Parses any CDM entity first; a valid entity of another class becomes Unrecognised with the
 * schema mismatch rather than failing the cast.
 */
fun CDMEmployeeRelationshipRole.Companion.fromJson(json: Json): CDMValue<CDMEmployeeRelationshipRole> =
    CDM.fromJson(json).flatMap { entity -> (entity as? CDMEmployeeRelationshipRole)?.asCDMValue ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMEmployeeRelationshipRole.SCHEMA)) }

fun CDMEmployeeRelationshipRole.Companion.fromJsonStrict(json: Json): CDMValue<CDMEmployeeRelationshipRole> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schema = CDMEmployeeRelationshipRole.SCHEMA
        val schemaVersion = CDMVersion.parse(schema.version)
        val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)
        val compareSchemas = (persistedSchema.schema == schema.schema) && (persistedSchema.`class` == schema.`class`)
        // Accepts older and equal major versions and any minor version, but rejects a newer major,
        // an unparsable version, or a different schema name or class.
        if (persistedSchemaVersion == null || schemaVersion == null || compareSchemas == false || persistedSchemaVersion.major > schemaVersion.major) {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        } else {
            // Persisted JSON is passed through updateJson before field parsing so older layouts
            // can be migrated to the current shape.
            Recognised(updateJson(json, persistedSchemaVersion))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Both fields are optional, so a missing "roles" or "lastModified" key yields null
            // rather than an error.
            CDMEmployeeRelationshipRole(
                roles = tryLookupOptionalElementArray("roles")?.map { CDMEmployeeRole.fromJson(it) }, lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) }
            )
        }
    }

/**
 * Currently the identity migration; fromSchemaVersion is kept so migrations can branch on it
 * later.
 */
@Suppress("UNUSED_PARAMETER")
fun CDMEmployeeRelationshipRole.Companion.updateJson(json: Json, fromSchemaVersion: CDMVersion): Json =
    json
