package com.privario.cdm

/**
 * Builds a new instance, so the receiver is left unchanged.
 */
fun CDMChildRelationshipRole.copy(lastModified: CDMValue<CDMAuditData>? = this.lastModified): CDMChildRelationshipRole =
    CDMChildRelationshipRole(lastModified)

/** Parses JSON through [CDM.fromJson], returns a [Recognised] entity
 * or fails with an [Unrecognised] error if the entity is of another schema.
 * @param json JSON Map to parse */
fun CDMChildRelationshipRole.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMChildRelationshipRole> =
    CDM.fromJson(json).flatMap { entity ->
        if (entity is CDMChildRelationshipRole) entity.asCDMValue
        else Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(
                schema = entity.schema,
                expectedCompatibleWith = CDMChildRelationshipRole.SCHEMA
            )
        )
    }

/** Parses JSON with the supported version of schema. Only returns a successfully parsed [Recognised] value if the
 * schema and class in the JSON match [CDMChildRelationshipRole.SCHEMA] and its major version is not newer,
 * fails with an [Unrecognised] error if it does not. */
fun CDMChildRelationshipRole.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMChildRelationshipRole> =
    json
        .tryGetSchema()
        .flatMap { persistedSchema ->
            val schema = SCHEMA
            // A null from parse on either version fails the check below, so an unparsable version
            // string is reported as IncompatibleSchema rather than thrown.
            val schemaVersion = CDMVersion.parse(schema.version)
            val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)
            if (
                persistedSchema.schema == schema.schema &&
                persistedSchema.`class` == schema.`class` &&
                    persistedSchemaVersion != null &&
                    schemaVersion != null &&
                    persistedSchemaVersion.major <= schemaVersion.major
            ) {
                // Older versions and newer minor versions are accepted; for example a persisted
                // "1.5" passes against "1.2" because only major numbers are compared, while "2.0"
                // is rejected.
                Recognised(updateJson(json, persistedSchemaVersion))
            } else {
                // The raw JSON is kept in the error so the caller can still hold or re-save the
                // entity it could not read.
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(
                        schema = persistedSchema,
                        expectedCompatibleWith = schema
                    )
                )
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // Only lastModified is read; an absent key gives a null field rather than a
                // failure.
                CDMChildRelationshipRole(
                    lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) }
                )
            }
        }

/** Update JSON of [fromSchemaVersion] to the current schema version.
 * @param json values from [fromSchemaVersion] which needs to be migrated
 * @param fromSchemaVersion [CDMVersion] of [json] to update
 */
fun CDMChildRelationshipRole.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion,
): Map<String, Any?> =
    // No migration is needed, the JSON is returned unchanged.
    json
