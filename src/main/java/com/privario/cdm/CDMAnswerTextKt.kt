/*
 * Converts JSON maps into CDMAnswerText values and makes modified copies of them. fromJson hands
 * the map to the general CDM.fromJson and narrows the result to CDMAnswerText; an entity of any
 * other type becomes Unrecognised with an IncompatibleSchema that names its schema and this
 * class's SCHEMA. fromJsonStrict first reads the persisted schema and checks it. It accepts the
 * map only when the schema and class names match and the persisted major version is not newer than
 * the current one. It then passes the map through updateJson and builds the entity field by field.
 */
package com.privario.cdm

fun CDMAnswerText.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMAnswerText> =
    CDM.fromJson(json).flatMap { typedEntity ->
        (typedEntity as? CDMAnswerText)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(typedEntity.schema, SCHEMA))
    }

fun CDMAnswerText.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMAnswerText> =
    json
        .tryGetSchema()
        .flatMap { persistedSchema ->
            val currentSchema = SCHEMA
            // Both versions are parsed first; if either string cannot be parsed, the null result
            // sends control to the Unrecognised branch below.
            val expectedMajorVersion = CDMVersion.parse(currentSchema.version)
            val persistedMajorVersion = CDMVersion.parse(persistedSchema.version)
            // Only the schema name and class must be equal here; the version is judged separately
            // by its major component.
            val persistedAndCurrentSchemasAreTheSame = persistedSchema.schema == currentSchema.schema &&
                persistedSchema.`class` == currentSchema.`class`
            // For example, a persisted major of 1 against a current major of 2 is accepted, while
            // 3 against 2 is rejected; minor differences never cause rejection.
            if (persistedMajorVersion != null &&
                expectedMajorVersion != null &&
                persistedAndCurrentSchemasAreTheSame &&
                persistedMajorVersion.major <= expectedMajorVersion.major
            ) {
                // The persisted version is handed to updateJson so that upgrades can depend on
                // where the data came from.
                Recognised(CDMAnswerText.updateJson(json, persistedMajorVersion))
            } else {
                // The error keeps the original map and both schemas, so the caller can see what
                // was found and what was expected.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, currentSchema))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // start, end, belongsTo and _id use tryLookupElement, while every other field uses
                // an optional lookup and stays null when its key is absent. Note that the keys
                // ref_Question and ref_QuestionnaireResponse differ from the property names.
                CDMAnswerText(
                    refQuestion = tryLookupOptionalElement("ref_Question")?.let { CDMOwnedIdentifier.fromJson<CDMQuestionText>(it) },
                    answer = tryLookupOptionalElement("answer")?.let { String.fromJson(it) },
                    supplementaryAnswer = tryLookupOptionalElement("supplementaryAnswer")?.let { String.fromJson(it) },
                    refQuestionnaireResponse = tryLookupOptionalElement("ref_QuestionnaireResponse")?.let { CDMOwnedIdentifier.fromJson<CDMQuestionnaireResponse>(it) },
                    questionLanguage = tryLookupOptionalElement("questionLanguage")?.let { String.fromJson(it) },
                    start = tryLookupElement("start").let { CDMDateTime.fromJson(it) },
                    end = tryLookupElement("end").let { CDMDateTime.fromJson(it) },
                    belongsTo = tryLookupElement("belongsTo").let { CDMRootIdentifier.fromJson(it) },
                    id = tryLookupElement("_id").let { CDMRootIdentifier.fromJson(it) },
                    rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                    lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                    originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                    documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
                )
            }
        }

/**
 * No migrations are defined, so the same map comes back whatever fromSchemaVersion is.
 */
fun CDMAnswerText.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
    json

/**
 * Each parameter defaults to the receiver's current value, and the arguments are passed by
 * position, so their order must match the constructor's parameter order.
 */
fun CDMAnswerText.copy(
    refQuestion: CDMOwnedIdentifier<CDMQuestionText>? = this.refQuestion,
    answer: String? = this.answer,
    supplementaryAnswer: String? = this.supplementaryAnswer,
    refQuestionnaireResponse: CDMOwnedIdentifier<CDMQuestionnaireResponse>? = this.refQuestionnaireResponse,
    questionLanguage: String? = this.questionLanguage,
    start: CDMDateTime = this.start,
    end: CDMDateTime = this.end,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMAnswerText> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
) = CDMAnswerText(refQuestion, answer, supplementaryAnswer, refQuestionnaireResponse, questionLanguage, start, end, belongsTo, id, rev, lastModified, originator, documentState)
