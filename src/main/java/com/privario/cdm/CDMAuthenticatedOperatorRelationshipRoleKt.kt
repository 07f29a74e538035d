package com.privario.cdm

/**
 * Creates a copy of `this` [CDMAuthenticatedOperatorRelationshipRole] with optionally replaced properties.
 */
fun CDMAuthenticatedOperatorRelationshipRole.copy(
    dateTimeInitialAuthentication: CDMDateTime? = this.dateTimeInitialAuthentication,
    dateTimeMostRecentAuthentication: CDMDateTime? = this.dateTimeMostRecentAuthentication,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified
) =
    CDMAuthenticatedOperatorRelationshipRole(
        dateTimeInitialAuthentication = dateTimeInitialAuthentication,
        dateTimeMostRecentAuthentication = dateTimeMostRecentAuthentication,
        lastModified = lastModified
    )

/**
 * Attempts to decode a [Map] into a [CDMAuthenticatedOperatorRelationshipRole], returning either a parsed entity or an
 * [Unrecognised] result.
 */
fun CDMAuthenticatedOperatorRelationshipRole.Companion.fromJson(json: Map<String, Any>) =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMAuthenticatedOperatorRelationshipRole)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
    }

/**
 * Attempts to decode a [Map] into a [CDMAuthenticatedOperatorRelationshipRole] with strict schema validation,
 * returning either a parsed entity or an [Unrecognised] result.
 */
fun CDMAuthenticatedOperatorRelationshipRole.Companion.fromJsonStrict(json: Map<String, Any>) =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val schema = SCHEMA
            // A version string that fails to parse yields null here, and the check below then
            // treats the JSON as an incompatible schema.
            val currentVersion = CDMVersion.parse(schema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Same schema name and class, and a major version not newer than the current one
            val isSameSchema = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
            // Only a newer major version is rejected, so a persisted minor version above the
            // current one (for example 1.3 read by 1.1) is still accepted and parsed.
            if (persistedVersion != null && currentVersion != null && isSameSchema &&
                persistedVersion.major <= currentVersion.major
            ) {
                // Recognised JSON passes through updateJson before field parsing, so any migration
                // from the persisted version belongs there.
                Recognised(updateJson(json, persistedVersion))
            }
            else {
                // The original map is kept in the result so the caller can still hold the entity
                // it could not read.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // All three fields are optional, so an object holding only schema data parses into
                // an entity whose fields are all null.
                CDMAuthenticatedOperatorRelationshipRole(
                    tryLookupOptionalElement("dateTimeInitialAuthentication")
                        ?.let(CDMDateTime.Companion::fromJson),
                    tryLookupOptionalElement("dateTimeMostRecentAuthentication")
                        ?.let(CDMDateTime.Companion::fromJson),
                    tryLookupOptionalObject("lastModified")
                        ?.let(CDMAuditData.Companion::fromJson),
                )
            }
        }

/**
 * No migration exists yet, so the JSON is returned unchanged and the version parameter is unused.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun CDMAuthenticatedOperatorRelationshipRole.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion
) = json
