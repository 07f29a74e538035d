package com.privario.cdm

/**
 * Returns a copy of this [CDMQuestionnaire] with the given properties replaced.
 */
fun CDMQuestionnaire.copy(
    refItems: List<CDMOwnedIdentifier<CDMQuestionnaireElement>>? = this.refItems,
    name: CDMValue<CDMString>? = this.name,
    refNameMedia: CDMOwnedIdentifier<CDMMedia>? = this.refNameMedia,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMQuestionnaire> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMQuestionnaire =
    CDMQuestionnaire(
        refItems,
        name,
        refNameMedia,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )

// #JSONConversion
/**
 * Recognises and translates the provided [json] object into a [CDMQuestionnaire].
 */
fun CDMQuestionnaire.Companion.fromJson(json: CDMRawJsonObject): CDMValue<CDMQuestionnaire> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMQuestionnaire)?.asCDMValue ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(entity.schema, SCHEMA)
        )
    }

/**
 * Recognises and translates the provided [json] object into a [CDMQuestionnaire] or an invalid entity type.
 */
fun CDMQuestionnaire.Companion.fromJsonStrict(json: CDMRawJsonObject): CDMValue<CDMQuestionnaire> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val currentSchema = SCHEMA

        // A version string that fails to parse yields null here, which makes the schema
        // incompatible below rather than throwing.
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val currentVersion = CDMVersion.parse(currentSchema.version)

        // Compatible means the same schema and class and a major version no newer than this
        // code's, so a persisted 1.4 loads under 1.0 but 2.0 does not.
        val isCompatibleVersion = persistedVersion != null && currentVersion != null &&
            persistedSchema.schema == currentSchema.schema &&
            persistedSchema.`class` == currentSchema.`class` &&
            persistedVersion.major <= currentVersion.major

        // The non-null assertion holds because isCompatibleVersion is only true when
        // persistedVersion parsed.
        if (isCompatibleVersion) {
            // The JSON is upgraded to the current layout before parsing, so the field lookups
            // below only need to know the current key names.
            Recognised(updateJson(json, persistedVersion!!))
        } else {
            // Any mismatch keeps the raw JSON inside the Unrecognised result together with both
            // schemas, so nothing is lost.
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, currentSchema)
            )
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Only belongsTo and _id use required lookups; every other field may be absent and
            // then becomes null.
            CDMQuestionnaire(
                refItems = tryLookupOptionalElementArray("ref_Items")
                    ?.map { refItem -> CDMOwnedIdentifier.fromJson(refItem) },
                name = tryLookupOptionalObject("name")?.let { CDMString.fromJson(it) },
                refNameMedia = tryLookupOptionalElement("ref_NameMedia")
                    ?.let { CDMOwnedIdentifier.fromJson(it) },
                belongsTo = CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }

/**
 * Updates the specified [json] object to a supported version.
 */
fun CDMQuestionnaire.Companion.updateJson(json: CDMRawJsonObject, fromSchemaVersion: CDMVersion): CDMRawJsonObject =
    json
