/*
 * Creates CDMRecipientHearingGoals values: copy builds a changed instance, fromJson parses through
 * the generic CDM.fromJson and accepts only this entity type, and fromJsonStrict checks the stored
 * schema itself before reading each field by its Key name. JSON that passes the version check goes
 * through updateJson first. In fromJson a wrong entity type, and in fromJsonStrict a schema
 * mismatch, each become Unrecognised carrying the raw JSON and an IncompatibleSchema.
 */
package com.privario.cdm

/**
 * The schema is not a parameter because the constructor always sets it to SCHEMA.
 */
fun CDMRecipientHearingGoals.copy(
    timeInSpeechGoalMinutes: Int? = this.timeInSpeechGoalMinutes,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMRecipientHearingGoals> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMRecipientHearingGoals = CDMRecipientHearingGoals(
    timeInSpeechGoalMinutes = timeInSpeechGoalMinutes,
    belongsTo = belongsTo,
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState,
)

fun CDMRecipientHearingGoals.Companion.fromJson(json:Map<String, Any?>): CDMValue<CDMRecipientHearingGoals> = CDM.fromJson(json)
        .flatMap{
            // A parse that yields some other entity is reported with that entity's schema set
            // against this class's SCHEMA.
            if (it is CDMRecipientHearingGoals) it.asCDMValue else Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMRecipientHearingGoals.SCHEMA))
        }

fun CDMRecipientHearingGoals.Companion.fromJsonStrict(json:Map<String, Any?>): CDMValue<CDMRecipientHearingGoals> = json
        .tryGetSchema()
        .flatMap{ persistedSchema ->
            val schema = CDMRecipientHearingGoals.SCHEMA
            // parse can yield null, and an unparsable version on either side makes the result
            // Unrecognised.
            val currentVersion = CDMVersion.parse(schema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Same schema family and no newer major version than this class understands
            val sameType = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
            // With SCHEMA at 1.0 the current major is 1, so a stored 1.4 or 0.9 is accepted and
            // handed to updateJson, while a stored 2.0 is rejected.
            if (persistedVersion != null && currentVersion != null && sameType && persistedVersion.major <= currentVersion.major) Recognised(updateJson(json, persistedVersion)) else Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // An absent optional key gives null, so a missing goal leaves that field null.
                val timeInSpeechGoalMinutes = this
                        .tryLookupOptionalElement(CDMRecipientHearingGoals.Key.TIME_IN_SPEECH_GOAL_MINUTES)
                        ?.let { Int.fromJson(it) }
                // belongsTo and id use tryLookupElement, unlike the optional lookups around them,
                // matching their non-null constructor types.
                val belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = CDMRootIdentifier.fromJson(
                        this.tryLookupElement(CDMRecipientHearingGoals.Key.BELONGS_TO))
                val id: CDMRootIdentifier<CDMRecipientHearingGoals> = CDMRootIdentifier.fromJson(
                        this.tryLookupElement(CDMRecipientHearingGoals.Key.ID))
                val rev = this
                        .tryLookupOptionalElement(CDMRecipientHearingGoals.Key.REV)
                        ?.let { String.fromJson(it) }
                // Audit values are looked up as nested objects and parsed with
                // CDMAuditData.fromJson.
                val lastModified = this
                        .tryLookupOptionalObject(CDMRecipientHearingGoals.Key.LAST_MODIFIED)
                        ?.let{ CDMAuditData.fromJson(it) }
                val originator = this
                        .tryLookupOptionalObject(CDMRecipientHearingGoals.Key.ORIGINATOR)
                        ?.let{ CDMAuditData.fromJson(it) }
                val documentState = this
                        .tryLookupOptionalElement(CDMRecipientHearingGoals.Key.DOCUMENT_STATE)
                        ?.let{ CDMDocumentState.fromJson(it) }
                // The stored schema serves only the version check; the new instance takes SCHEMA
                // from its constructor.
                CDMRecipientHearingGoals(
                    timeInSpeechGoalMinutes = timeInSpeechGoalMinutes,
                    belongsTo = belongsTo,
                    id = id,
                    rev = rev,
                    lastModified = lastModified,
                    originator = originator,
                    documentState = documentState,
                )
                }
        }

/**
 * Returns the map unchanged for any fromSchemaVersion, so accepted older versions are parsed
 * exactly as stored.
 */
fun CDMRecipientHearingGoals.Companion.updateJson(json:Map<String, Any?>, fromSchemaVersion:CDMVersion): Map<String, Any?> = json
