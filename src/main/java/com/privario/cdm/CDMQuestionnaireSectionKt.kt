/*
 * Extension functions let a CDMQuestionnaireSection be copied with chosen fields replaced and be
 * read from a json map. fromJson parses any CDM entity and rejects anything that is not a section
 * with IncompatibleSchema. fromJsonStrict works in two stages chained with flatMap. First it
 * checks the persisted schema against SCHEMA and passes matching json through updateJson. Then it
 * reads each field from its json key.
 */
package com.privario.cdm

/**
 * Returns a copy of `CDMQuestionnaireSection`
 */
fun CDMQuestionnaireSection.copy(
        detailText: CDMValue<CDMString>? = this.detailText,
        refDetailMedia: CDMOwnedIdentifier<CDMMedia>? = this.refDetailMedia,
        refItems: List<CDMOwnedIdentifier<CDMQuestionnaireElement>>? = this.refItems,
        name: CDMValue<CDMString>? = this.name,
        refNameMedia: CDMOwnedIdentifier<CDMMedia>? = this.refNameMedia,
        belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
        id: CDMRootIdentifier<CDMQuestionnaireSection> = this.id,
        rev: String? = this.rev,
        lastModified: CDMValue<CDMAuditData>? = this.lastModified,
        originator: CDMValue<CDMAuditData>? = this.originator,
        documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMQuestionnaireSection = CDMQuestionnaireSection(
    detailText = detailText,
    refDetailMedia = refDetailMedia,
    refItems = refItems,
    name = name,
    refNameMedia = refNameMedia,
    belongsTo = belongsTo,
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState
)

/**
 * Parses any CDM entity from json and accepts it only if it is a `CDMQuestionnaireSection`
 */
fun CDMQuestionnaireSection.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMQuestionnaireSection> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMQuestionnaireSection)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMQuestionnaireSection.SCHEMA)
            )
    }

/**
 * Parses a `CDMQuestionnaireSection` from json, accepting only a matching schema whose major version
 * is not newer than the current one
 */
fun CDMQuestionnaireSection.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMQuestionnaireSection> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schema = SCHEMA
        // CDMVersion.parse may return null, as the check below shows. An unparsable version on
        // either side makes the result Unrecognised.
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Schema name and class must both match exactly. The version is checked separately on the
        // next line.
        val sameClass = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // Only the major number is compared. With current major 1, a persisted major of 1 or 0 is
        // accepted and a persisted major of 2 is rejected.
        if (persistedVersion != null && currentVersion != null && sameClass &&
                persistedVersion.major <= currentVersion.major) {
            // The persisted version goes to updateJson so older layouts could be migrated here; it
            // currently returns the json as is.
            Recognised(updateJson(json, persistedVersion))
        } else {
            // The original json is kept together with both schemas, so the caller can see what was
            // found and what was expected.
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Json keys differ from property names, such as "ref_Items", "_id" and "_rev". Only
            // belongsTo and _id use tryLookupElement. Every other field uses an optional lookup
            // and becomes null when absent.
            CDMQuestionnaireSection(
                detailText = tryLookupOptionalObject("detailText")?.let { CDMString.fromJson(it) },
                refDetailMedia = tryLookupOptionalElement("ref_DetailMedia")?.let { CDMOwnedIdentifier.fromJson(it) },
                refItems = tryLookupOptionalElementArray("ref_Items")?.map { CDMOwnedIdentifier.fromJson(it) },
                name = tryLookupOptionalObject("name")?.let { CDMString.fromJson(it) },
                refNameMedia = tryLookupOptionalElement("ref_NameMedia")?.let { CDMOwnedIdentifier.fromJson(it) },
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
 * Migrates json written with an older schema version; currently returns it unchanged
 */
fun CDMQuestionnaireSection.Companion.updateJson(
        json: Map<String, Any?>,
        fromSchemaVersion: CDMVersion
): Map<String, Any?> = json
