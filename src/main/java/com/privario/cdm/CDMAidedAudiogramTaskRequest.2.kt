package com.privario.cdm

/**
 * Any entity of another class yields Unrecognised carrying the raw JSON and both schemas instead
 * of failing outright.
 */
public fun CDMAidedAudiogramTaskRequest.Companion.fromJson(json: JsonObject): CDMValue<CDMAidedAudiogramTaskRequest> =
    CDM.fromJson(json).flatMap { cdmEntity ->
        (cdmEntity as? CDMAidedAudiogramTaskRequest)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(cdmEntity.schema, SCHEMA))
    }

/**
 * Returns the input unchanged, so no migration between schema versions happens for this type.
 */
public fun CDMAidedAudiogramTaskRequest.Companion.updateJson(json: JsonObject, fromSchemaVersion: CDMVersion): JsonObject =
    json

/**
 * Unlike fromJson, this checks the schema header itself before parsing any fields, then rebuilds
 * every property from the raw JSON.
 */
public fun CDMAidedAudiogramTaskRequest.Companion.fromJsonStrict(json: JsonObject): CDMValue<CDMAidedAudiogramTaskRequest> =
    json.tryGetSchema().flatMap { jsonSchema ->
        val targetSchema = CDMAidedAudiogramTaskRequest.SCHEMA
        val targetSchemaVersion = CDMVersion.parse(targetSchema.version)
        val jsonSchemaVersion = CDMVersion.parse(jsonSchema.version)

        // Accepts only the same schema name and class with a major version no newer than the
        // target, so 1.x data passes for a 2.0 target but 3.0 data does not. An unparsable version
        // on either side rejects the input.
        val isCompatibleSchema =
            jsonSchemaVersion != null &&
                targetSchemaVersion != null &&
                jsonSchema.schema == targetSchema.schema &&
                jsonSchema.`class` == targetSchema.`class` &&
                jsonSchemaVersion.major <= targetSchemaVersion.major

        if (isCompatibleSchema) {
            // jsonSchemaVersion is non-null here because isCompatibleSchema already required it.
            Recognised(
                updateJson(json, jsonSchemaVersion)
            )
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(jsonSchema, targetSchema))
        }
    }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // Optional fields become null when absent, while belongsTo and _id are required
                // lookups and must be present for parsing to succeed.
                val algorithm = it.tryLookupOptionalObject("algorithm")?.let { CDMAudiogramAlgorithm.fromJson(it) }
                val name = it.tryLookupOptionalElement("name")?.let { String.fromJson(it) }
                val belongsTo = CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(it.tryLookupElement("belongsTo"))
                val id = CDMRootIdentifier.fromJson<CDMAidedAudiogramTaskRequest>(it.tryLookupElement("_id"))
                val rev = it.tryLookupOptionalElement("_rev")?.let { String.fromJson(it) }
                val lastModified = it.tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) }
                val originator = it.tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) }
                val documentState = it.tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }

                CDMAidedAudiogramTaskRequest(
                    algorithm,
                    name,
                    belongsTo,
                    id,
                    rev,
                    lastModified,
                    originator,
                    documentState
                )
            }
        }

/**
 * Every parameter defaults to the current value, so callers override only the fields they name.
 */
public fun CDMAidedAudiogramTaskRequest.copy(
    algorithm: CDMValue<CDMAudiogramAlgorithm>? = this.algorithm,
    name: String? = this.name,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMAidedAudiogramTaskRequest> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMAidedAudiogramTaskRequest =
    CDMAidedAudiogramTaskRequest(
        algorithm,
        name,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )
