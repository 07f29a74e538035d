package com.privario.cdm

/**
 * Facilitates creating a copy of the [CDMRecipientCheckResponse] with the updated
 * properties.
 */
fun CDMRecipientCheckResponse.copy(
    start: CDMDateTime = this.start,
    end: CDMDateTime = this.end,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMRecipientCheckResponse> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMRecipientCheckResponse =
    CDMRecipientCheckResponse(
        start,
        end,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )

/**
 * Returns a [CDMValue] with a [CDMRecipientCheckResponse] if this [json] represents a compatible
 * [SCHEMA] or [CDMUnrecognisedEntity] containing the [IncompatibleSchema] otherwise.
 */
fun CDMRecipientCheckResponse.Companion.fromJson(json: JsonObject): CDMValue<CDMRecipientCheckResponse> =
    CDM.fromJson(json)
        .flatMap {
            // Parsing goes through the generic CDM entry point, so any recognised entity can come
            // back; one that is not a response is kept as its raw JSON with the schema it actually
            // had.
            when (it) {
                is CDMRecipientCheckResponse -> it.asCDMValue
                else -> Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(
                        it.schema,
                        SCHEMA
                    )
                )
            }
        }

/**
 * Returns a [CDMValue] with a [CDMRecipientCheckResponse] if this [json] represents this records
 * [SCHEMA] or [CDMUnrecognisedEntity] containing the [IncompatibleSchema] otherwise.
 */
fun CDMRecipientCheckResponse.Companion.fromJsonStrict(json: JsonObject): CDMValue<CDMRecipientCheckResponse> =
    json.tryGetSchema()
        .flatMap { foundSchema ->
            val currentSchema = SCHEMA
            // The version strings are parsed here because the comparison below is by major number,
            // not by string order.
            val currentSchemaVersion = currentSchema.version
            val currentSchemaVersionParsed = CDMVersion.parse(currentSchemaVersion)
            val jsonSchemaVersionParsed = CDMVersion.parse(foundSchema.version)
            // Compatibility and version are checked separately: a schema of the right kind but a
            // newer major version is still rejected.
            val isCompatible = foundSchema.isCompatibleWith(currentSchema)
            // Only schemas of the same kind with a major version not newer than the current one are accepted
            if (jsonSchemaVersionParsed != null &&
                currentSchemaVersionParsed != null &&
                isCompatible &&
                jsonSchemaVersionParsed.major <= currentSchemaVersionParsed.major
            ) {
                // Older accepted versions pass through updateJson before field lookup, so field
                // names below always refer to the current schema layout.
                Recognised(updateJson(json, jsonSchemaVersionParsed))
            } else {
                // Failure keeps the whole original JSON, so nothing in an unreadable record is
                // lost.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(foundSchema, currentSchema))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // Argument order must match the constructor: start, end, belongsTo, id, then the
                // optional fields; start, end, belongsTo and _id are required, and the rest become
                // null when absent.
                CDMRecipientCheckResponse(
                    CDMDateTime.fromJson(tryLookupElement("start")),
                    CDMDateTime.fromJson(tryLookupElement("end")),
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
 * Transforms an older serialisation of a [JsonObject] of a [CDMRecipientCheckResponse] that
 * represents a [fromSchemaVersion] into the most recent schema.
 */
@Suppress("UNUSED_PARAMETER")
fun CDMRecipientCheckResponse.Companion.updateJson(
    json: JsonObject,
    fromSchemaVersion: CDMVersion
): JsonObject = json
