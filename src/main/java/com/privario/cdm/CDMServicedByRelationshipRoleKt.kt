/*
 * Builds and reads serviced-by relationship roles. copy rebuilds the role with an optional new
 * audit value, and fromJson goes through the generic CDM decoder and keeps only matching results.
 * fromJsonStrict checks the persisted schema, passes the map through updateJson and only then
 * reads lastModified.
 */
package com.privario.cdm

fun CDMServicedByRelationshipRole.copy(
    lastModified: CDMValue<CDMAuditData>? = this.lastModified
): CDMServicedByRelationshipRole = CDMServicedByRelationshipRole(lastModified)

fun CDMServicedByRelationshipRole.Companion.fromJson(json: Map<String, Any>):
    CDMValue<CDMServicedByRelationshipRole> {
    return CDM.fromJson(json).flatMap {
        // The is check also accepts subclasses. Any other decoded entity becomes Unrecognised,
        // carrying the original json and both the found and the expected schema.
        when (it) {
            is CDMServicedByRelationshipRole -> it.asCDMValue
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema,
                CDMServicedByRelationshipRole.SCHEMA))
        }
    }
}

// Accepts only json of the same schema and class whose major version is not newer than the current one.
fun CDMServicedByRelationshipRole.Companion.fromJsonStrict(json: Map<String, Any>):
    CDMValue<CDMServicedByRelationshipRole> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val schema = CDMServicedByRelationshipRole.SCHEMA
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val isSameSchema = persistedSchema.schema == schema.schema &&
            persistedSchema.`class` == schema.`class`
        // If either version string fails to parse, the json is rejected as incompatible rather
        // than read.
        if (persistedVersion != null && currentVersion != null && isSameSchema &&
            persistedVersion.major <= currentVersion.major) {
            Recognised(CDMServicedByRelationshipRole.updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            CDMServicedByRelationshipRole(
                tryLookupOptionalObject(CDMServicedByRelationshipRole.Key.LAST_MODIFIED)
                    ?.let { CDMAuditData.fromJson(it) })
        }
    }
}

/**
 * Returns the map as given for every version, so strict parsing reads older json unchanged.
 */
fun CDMServicedByRelationshipRole.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> = json
