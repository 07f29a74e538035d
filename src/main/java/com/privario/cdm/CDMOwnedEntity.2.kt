package com.privario.cdm

/**
 * Parses any CDM entity first, then narrows it; a different entity type is returned as
 * Unrecognised, keeping the raw json and both schemas.
 */
public fun CDMOwnedEntity.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMOwnedEntity> =
    CDM.fromJson(json).flatMap { identifiable ->
        (identifiable as? CDMOwnedEntity)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(identifiable.schema, SCHEMA)
            )
    }

/**
 * Checks the stored schema before parsing fields, so data from an incompatible schema comes back
 * as Unrecognised instead of failing on a missing field.
 */
public fun CDMOwnedEntity.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMOwnedEntity> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val currentSchema = SCHEMA
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            val currentVersion = CDMVersion.parse(currentSchema.version)
            // Only schema name and class must match exactly; a newer minor or patch version is
            // accepted, but a higher major version or an unparsable version on either side is
            // rejected.
            val incompatible = !(persistedSchema.schema == currentSchema.schema &&
                    persistedSchema.`class` == currentSchema.`class`) ||
                persistedVersion == null ||
                currentVersion == null ||
                persistedVersion.major > currentVersion.major

            if (incompatible) {
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(persistedSchema, currentSchema)
                )
            } else {
                // The null checks above make persistedVersion non-null here.
                Recognised(updateJson(json, persistedVersion))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // belongsTo and _id are required; the other fields may be absent and then stay
                // null.
                CDMOwnedEntity(
                    belongsTo = tryLookupElement("belongsTo").let { CDMRootIdentifier.fromJson(it) },
                    id = tryLookupElement("_id").let { CDMRootIdentifier.fromJson(it) },
                    rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                    lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                    originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                    documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) },
                )
            }
        }

/**
 * Returns the json unchanged for every accepted version.
 */
public fun CDMOwnedEntity.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> =
    json
