/*
 * Decodes a CDMIdentifiableEntity from a JSON object in two ways. fromJson hands the whole object
 * to CDM.fromJson and keeps the result only when it is a CDMIdentifiableEntity. fromJsonStrict
 * first checks the stored schema against SCHEMA and passes accepted JSON through updateJson. It
 * then reads each field by key and builds the entity directly.
 */
package com.privario.cdm

/**
 * On a type mismatch the original JSON is wrapped as CDMUnrecognisedEntity, and the error names
 * the decoded entity's schema beside the expected one.
 */
public fun CDMIdentifiableEntity.Companion.fromJson(
    json: JsonObject
): CDMValue<CDMIdentifiableEntity> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMIdentifiableEntity)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(
                    raw = json
                ),
                IncompatibleSchema(
                    schema = entity.schema,
                    expectedCompatibleWith = CDMIdentifiableEntity.SCHEMA
                )
            )
    }

public fun CDMIdentifiableEntity.Companion.fromJsonStrict(
    json: JsonObject
): CDMValue<CDMIdentifiableEntity> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val requiredSchema = CDMIdentifiableEntity.SCHEMA

            // A version string that CDMVersion.parse cannot read yields null, which sends the JSON
            // to the Unrecognised branch below.
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            val requiredVersion = CDMVersion.parse(requiredSchema.version)
            val sameType = persistedSchema.schema == requiredSchema.schema &&
                    persistedSchema.`class` == requiredSchema.`class`

            // Older and equal majors are accepted and newer ones are not, and minor parts are
            // never compared. Against a required major of 2, a stored major of 1 or 2 passes and 3
            // is rejected.
            if (persistedVersion != null && requiredVersion != null &&
                sameType && persistedVersion.major <= requiredVersion.major
            ) {
                Recognised(updateJson(json, persistedVersion))
            } else {
                Unrecognised(
                    CDMUnrecognisedEntity(
                        raw = json
                    ),
                    IncompatibleSchema(
                        schema = persistedSchema,
                        expectedCompatibleWith = requiredSchema
                    )
                )
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson
                .parseJsonCdmValue {
                    // Only _id is required; the other keys are looked up as optional, and the
                    // ?.let leaves a field null when its lookup yields null.
                    val id = it.tryLookupElement(
                        "_id"
                    ).let { CDMIdentifier.fromJson<CDMIdentifiableEntity>(it) }
                    val rev = it.tryLookupOptionalElement(
                        "_rev"
                    )?.let { element -> String.fromJson(element) }
                    val lastModified = it.tryLookupOptionalObject(
                        "lastModified"
                    )?.let(CDMAuditData::fromJson)
                    val originator = it.tryLookupOptionalObject(
                        "originator"
                    )?.let(CDMAuditData::fromJson)
                    val documentState = it.tryLookupOptionalElement(
                        "documentState"
                    )?.let(CDMDocumentState::fromJson)

                    CDMIdentifiableEntity(
                        id = id,
                        rev = rev,
                        lastModified = lastModified,
                        originator = originator,
                        documentState = documentState
                    )
                }
        }

// Returns the JSON unchanged; no migration is applied for any older schema version.
public fun CDMIdentifiableEntity.Companion.updateJson(
    json: JsonObject,
    fromSchemaVersion: CDMVersion
): JsonObject =
    json
