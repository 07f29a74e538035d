package com.privario.cdm

/**
 * Creates a copy of the [CDMDigitTripletTestTaskRequest] with the ability to override its values.
 */
fun CDMDigitTripletTestTaskRequest.copy(
    algorithm: CDMValue<CDMDigitTripletTestAlgorithm>? = this.algorithm,
    name: String? = this.name,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMDigitTripletTestTaskRequest> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
) = CDMDigitTripletTestTaskRequest(algorithm, name, belongsTo, id, rev, lastModified, originator, documentState)

/**
 * Parses a [CDMDigitTripletTestTaskRequest] from its JSON encoding.
 */
fun CDMDigitTripletTestTaskRequest.Companion.fromJson(json: JsonObject): CDMValue<CDMDigitTripletTestTaskRequest> =
    CDM
        .fromJson(json)
        .flatMap { entity ->
            (entity as? CDMDigitTripletTestTaskRequest)?.asCDMValue
                ?: Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(entity.schema, CDMDigitTripletTestTaskRequest.SCHEMA)
                )
        }

/**
 * Parses a [CDMDigitTripletTestTaskRequest] from its JSON encoding, checking the persisted schema first.
 */
fun CDMDigitTripletTestTaskRequest.Companion.fromJsonStrict(json: JsonObject): CDMValue<CDMDigitTripletTestTaskRequest> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val currentSchema = CDMDigitTripletTestTaskRequest.SCHEMA

            // A version string that does not parse gives null, which the check below treats as
            // incompatible rather than guessing.
            val currentSchemaVersion = CDMVersion.parse(currentSchema.version)
            val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)

            // Schema name and class must match exactly; a newer minor version is accepted, but a
            // newer major version is rejected. For example, with current 1.0, persisted 1.3 passes
            // and persisted 2.0 is refused.
            if (persistedSchemaVersion == null || currentSchemaVersion == null ||
                persistedSchema.schema != currentSchema.schema || persistedSchema.`class` != currentSchema.`class` ||
                persistedSchemaVersion.major > currentSchemaVersion.major
            ) {
                // The raw JSON is kept inside the unrecognised entity, so the caller still holds
                // the data even when it cannot be read.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, currentSchema))
            } else {
                // Older or equal versions are passed through the migration step before field
                // parsing, so the field reads below always see the current layout.
                Recognised(CDMDigitTripletTestTaskRequest.updateJson(json, persistedSchemaVersion))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // The arguments are positional and must follow the constructor order. Only
                // belongsTo and _id are required; every other field may be absent and becomes
                // null.
                CDMDigitTripletTestTaskRequest(
                    tryLookupOptionalObject("algorithm")?.let { CDMDigitTripletTestAlgorithm.fromJson(it) },
                    tryLookupOptionalElement("name")?.let { String.fromJson(it) },
                    CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                    CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                    tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                    tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                    tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                    tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
                )
            }
        }

/**
 * Update JSON to the most recent schema with sequentially applied migrations, if any.
 */
fun CDMDigitTripletTestTaskRequest.Companion.updateJson(
    json: JsonObject,
    fromSchemaVersion: CDMVersion
): JsonObject =
    // No migrations yet
    json
