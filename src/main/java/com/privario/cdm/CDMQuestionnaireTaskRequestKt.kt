/*
 * Turns a questionnaire task request into a changed copy and reads one from JSON. Two readers
 * exist. fromJson leaves all decoding to CDM.fromJson and only checks the concrete type.
 * fromJsonStrict first checks the stored schema, then passes the JSON through updateJson and
 * builds the entity field by field. Each reader reports a schema mismatch as Unrecognised, not as
 * an exception.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the current value, so a caller names only the fields to change and
 * gets a new instance with the rest carried over.
 */
fun CDMQuestionnaireTaskRequest.copy (refQuestionnaire: CDMOwnedIdentifier<CDMQuestionnaire>? = this.refQuestionnaire, name: String? = this.name, belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo, id: CDMRootIdentifier<CDMQuestionnaireTaskRequest> = this.id, rev: String? = this.rev, lastModified: CDMValue<CDMAuditData>? = this.lastModified, originator: CDMValue<CDMAuditData>? = this.originator, documentState: CDMEnumValue<CDMDocumentState>? = this.documentState): CDMQuestionnaireTaskRequest = CDMQuestionnaireTaskRequest(refQuestionnaire, name, belongsTo, id, rev, lastModified, originator, documentState)

/**
 * When CDM.fromJson yields some other entity type, the result is Unrecognised, carrying the raw
 * JSON and both schemas.
 */
@Suppress("DuplicatedCode", "unused")
fun CDMQuestionnaireTaskRequest.Companion.fromJson(json: Json): CDMValue<CDMQuestionnaireTaskRequest> =
    CDM.fromJson(json).flatMap {
        (it as? CDMQuestionnaireTaskRequest)
            ?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, SCHEMA))
    }

/**
 * A failed schema read in tryGetSchema ends the chain before any field is parsed.
 */
@Suppress("DuplicatedCode", "unused")
fun CDMQuestionnaireTaskRequest.Companion.fromJsonStrict(json: Json): CDMValue<CDMQuestionnaireTaskRequest> =
    json.tryGetSchema().flatMap { persisitedSchema ->
        val targetSchema = CDMQuestionnaireTaskRequest.SCHEMA
        // Both parse results can be null for a version string that does not parse, and a null
        // rejects the input below.
        val targetVersion = CDMVersion.parse(targetSchema.version)
        val persistedVersion = CDMVersion.parse(persisitedSchema.version)

        // Version is not part of this check; only the schema and class names must match exactly.
        val validSchemas = persisitedSchema.schema == targetSchema.schema && persisitedSchema.`class` == targetSchema.`class`

        // Only the major number is compared. For example, a stored major of 1 against a target
        // major of 1 passes whatever the minor, while a stored major of 2 against 1 is rejected.
        if (persistedVersion != null && targetVersion != null && validSchemas && persistedVersion.major <= targetVersion.major) {
            // Accepted JSON is passed through updateJson with its stored version before fields are
            // read.
            Recognised(CDMQuestionnaireTaskRequest.updateJson(json, persistedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persisitedSchema, targetSchema))
        }
    }.flatMap { json ->
        json.parseJsonCdmValue {
            // belongsTo and _id are looked up as required; every other key is optional and becomes
            // null when absent.
            CDMQuestionnaireTaskRequest(
                refQuestionnaire = tryLookupOptionalElement("ref_Questionnaire")
                    ?.let { CDMOwnedIdentifier.fromJson(it) },
                name = tryLookupOptionalElement("name")?.let { String.fromJson(it) },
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
 * Returns the input unchanged for every version.
 */
internal fun CDMQuestionnaireTaskRequest.Companion.updateJson(json: Json, fromSchemaVersion: CDMVersion): Json = json
