/*
 * Copies and reads clinical encounters. copy checks the runtime type so that a
 * CDMRecipientCheckClinicalReview keeps its extra fields. fromJson defers to the general
 * CDM.fromJson and rejects any result that is not an encounter. fromJsonStrict first checks the
 * schema name, class and major version. It then passes the JSON through updateJson and builds the
 * entity field by field from the named elements.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the current value, so callers name only what changes; the subclass
 * branch rebuilds its id from the raw value before calling that subclass's own copy.
 */
fun CDMClinicalEncounter.copy(
    start: CDMDateTime = this.start,
    end: CDMDateTime = this.end,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMClinicalEncounter> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMClinicalEncounter = when (this) {
    // Subclasses keep their own fields when copied through the base type
    is CDMRecipientCheckClinicalReview -> copy(
        outcome = outcome,
        refReviewer = refReviewer,
        feedbackToRecipient = feedbackToRecipient,
        reviewerGivenName = reviewerGivenName,
        reviewerFamilyName = reviewerFamilyName,
        start = start,
        end = end,
        belongsTo = belongsTo,
        id = id.value.toCdmIdentifier(),
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState
    )
    else -> CDMClinicalEncounter(start, end, belongsTo, id, rev, lastModified, originator, documentState)
}

/**
 * Returns the input unchanged for every version; fromJsonStrict runs it on accepted data before
 * parsing.
 */
fun CDMClinicalEncounter.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> = json

/**
 * An entity that CDM.fromJson recognises but that is not an encounter becomes Unrecognised,
 * reporting its schema against SCHEMA.
 */
fun CDMClinicalEncounter.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMClinicalEncounter> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMClinicalEncounter)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, SCHEMA))
    }

fun CDMClinicalEncounter.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMClinicalEncounter> =
    json.tryGetSchema().flatMap { schema ->
        val versionCurrent = CDMVersion.parse(SCHEMA.version)
        // If either version string fails to parse, the null falls through to Unrecognised.
        val versionPersisted = CDMVersion.parse(schema.version)
        val compatible = schema.schema == SCHEMA.schema && schema.`class` == SCHEMA.`class`

        // Only the same schema and class with a major version not newer than ours can be read
        when {
            // With current 1.3, persisted 1.0 or 1.9 is accepted and 2.0 is rejected; a newer
            // minor version still passes.
            versionPersisted != null && versionCurrent != null && compatible &&
                versionPersisted.major <= versionCurrent.major -> Recognised(updateJson(json, versionPersisted))
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, SCHEMA))
        }
    }.flatMap { updated ->
        updated.parseJsonCdmValue {
            // A missing start, end, belongsTo or _id fails the parse, while missing _rev,
            // lastModified, originator or documentState simply yields null.
            CDMClinicalEncounter(
                start = CDMDateTime.Companion.fromJson(tryLookupElement("start")),
                end = CDMDateTime.Companion.fromJson(tryLookupElement("end")),
                belongsTo = CDMRootIdentifier.Companion.fromJson(tryLookupElement("belongsTo")),
                id = CDMRootIdentifier.Companion.fromJson(tryLookupElement("_id")),
                rev = tryLookupOptionalElement("_rev")?.let { String.Companion.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.Companion.fromJson(it) }
            )
        }
    }
