/*
 * Companion extensions copy, parse and migrate CDMDependentRelationshipRole JSON. fromJson defers
 * to the generic CDM.fromJson and keeps the result only if it is this type. fromJsonStrict checks
 * the JSON's schema against SCHEMA, passes the JSON through updateJson, then builds the role.
 * JvmName sets the class name Java callers see for these functions.
 */
@file:JvmName("CDMDependentRelationshipRoleKt")

package com.privario.cdm

/**
 * Create a copy of the [CDMDependentRelationshipRole], optionally replacing some of the current
 * fields with new ones.
 */
fun CDMDependentRelationshipRole.copy(
        lastModified: CDMValue<CDMAuditData>? = this.lastModified
): CDMDependentRelationshipRole {
    return CDMDependentRelationshipRole(
            lastModified = lastModified
    )
}

fun CDMDependentRelationshipRole.Companion.fromJson(json: JsonTypeObject): CDMValue<CDMDependentRelationshipRole> {
    // An entity of any other type becomes Unrecognised, keeping the original JSON and an
    // IncompatibleSchema cause naming the found and expected schemas.
    return CDM.fromJson(json).flatMap { entry: CDMTypedEntity ->
        (entry as? CDMDependentRelationshipRole)?.asCDMValue
                ?: Unrecognised(
                        unrecognised = CDMUnrecognisedEntity(json),
                        cause = IncompatibleSchema(entry.schema, CDMDependentRelationshipRole.SCHEMA)
                )
    }
}

fun CDMDependentRelationshipRole.Companion.fromJsonStrict(json: JsonTypeObject): CDMValue<CDMDependentRelationshipRole> {
    // read schema and verify that it can be updated
    return json.tryGetSchema().flatMap { jsonObjectSchema: CDMSchema ->
                val selfSchema: CDMSchemaFor<CDMDependentRelationshipRole> = CDMDependentRelationshipRole.SCHEMA
                val selfSchemaVersion: CDMVersion? = CDMVersion.parse(selfSchema.version)
                val jsonObjectSchemaVersion: CDMVersion? = CDMVersion.parse(jsonObjectSchema.version)
                // The JSON counts as updateable when the schema and class names match, both
                // versions parse, and its major version is not above ours. Against 1.1, versions
                // 0.9 and 1.5 pass, while 2.0 fails.
                val isSchemaUpdateable: Boolean = jsonObjectSchema.schema == selfSchema.schema &&
                        jsonObjectSchema.`class` == selfSchema.`class` &&
                        jsonObjectSchemaVersion != null &&
                        selfSchemaVersion != null &&
                        jsonObjectSchemaVersion.major <= selfSchemaVersion.major
                if (jsonObjectSchemaVersion == null || selfSchemaVersion == null || !isSchemaUpdateable) return@flatMap Unrecognised(
                        unrecognised = CDMUnrecognisedEntity(json),
                        cause = IncompatibleSchema(jsonObjectSchema, selfSchema)
                )
                return@flatMap Recognised(updateJson(json, jsonObjectSchemaVersion))
            }
            // parse the JSON into a CDMDependentRelationshipRole
            .flatMap { compatibleJson: JsonTypeObject ->
                return@flatMap compatibleJson.parseJsonCdmValue {
                    // When the lookup gives null, lastModified stays null; no other key is read.
                    CDMDependentRelationshipRole(
                        lastModified = tryLookupOptionalObject(CDMDependentRelationshipRole.Key.LAST_MODIFIED)?.let(CDMAuditData.Companion::fromJson)
                    )
                }
            }
}

fun CDMDependentRelationshipRole.Companion.updateJson(
        json: JsonTypeObject,
        fromSchemaVersion: CDMVersion
): JsonTypeObject {

    // Update the JSON to match the current schema; no changes are needed yet.

    return json
}
