package com.privario.cdm

/**
 * Every argument defaults to the current value, so only the named fields change in the returned
 * copy.
 */
fun CDMClient.copy(
    name: String? = this.name,
    id: CDMRootIdentifier<CDMClient> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMClient =
    CDMClient(
        name = name,
        id = id,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )

/** Parses JSON through [CDM.fromJson], returns a [Recognised] entity
 * or fails with an [Unrecognised] error if the entity is of another schema.
 * @param json JSON Map to parse */
fun CDMClient.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMClient> =
    CDM.fromJson(json).flatMap { entity ->
        if (entity is CDMClient) entity.asCDMValue
        else Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(
                schema = entity.schema,
                expectedCompatibleWith = CDMClient.SCHEMA
            )
        )
    }

/** Parses JSON with the supported version of schema. Only returns a successfully parsed [Recognised] value if the
 * schema and class in the JSON match [CDMClient.SCHEMA] and its major version is not newer,
 * fails with an [Unrecognised] error if it does not. */
fun CDMClient.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMClient> =
    json
        .tryGetSchema()
        .flatMap { persistedSchema ->
            val schema = SCHEMA
            // A version that CDMVersion.parse cannot read makes the check below fail, giving
            // Unrecognised instead of an exception.
            val schemaVersion = CDMVersion.parse(schema.version)
            val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)
            if (
                persistedSchema.schema == schema.schema &&
                persistedSchema.`class` == schema.`class` &&
                    persistedSchemaVersion != null &&
                    schemaVersion != null &&
                    persistedSchemaVersion.major <= schemaVersion.major
            ) {
                // For example a persisted "1.0" or "1.9" is accepted against "1.2" since only
                // majors are compared; updateJson then brings it to the current shape.
                Recognised(updateJson(json, persistedSchemaVersion))
            } else {
                // The original JSON travels with the error so the unread entity is not lost.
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
                // Only _id is required; any other key may be missing and then yields null for that
                // field.
                CDMClient(
                    name = tryLookupOptionalElement(CDMClient.Key.NAME)?.let { String.fromJson(it) },
                    id = CDMRootIdentifier.fromJson(tryLookupElement(CDMClient.Key.ID)),
                    rev = tryLookupOptionalElement(CDMClient.Key.REV)?.let { String.fromJson(it) },
                    lastModified = tryLookupOptionalObject(
                        CDMClient.Key.LAST_MODIFIED
                    )?.let { CDMAuditData.fromJson(it) },
                    originator = tryLookupOptionalObject(CDMClient.Key.ORIGINATOR)?.let { CDMAuditData.fromJson(it) },
                    documentState = tryLookupOptionalElement(
                        CDMClient.Key.DOCUMENT_STATE
                    )?.let { CDMDocumentState.fromJson(it) }
                )
            }
        }

/** Update JSON of [fromSchemaVersion] to the current schema version.
 * @param json values from [fromSchemaVersion] which needs to be migrated
 * @param fromSchemaVersion [CDMVersion] of [json] to update
 */
fun CDMClient.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
    // No migration is needed, the JSON is returned unchanged.
    json
