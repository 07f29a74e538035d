/*
 * Creates and parses CDMQuestionBinary entities. copy rebuilds an entity with chosen fields
 * replaced. fromJson lets the generic CDM parser choose the entity type and then narrows the
 * result. fromJsonStrict first checks the schema name, class and major version, passes the map
 * through updateJson, and then reads each field by its JSON key. Mismatches come back as
 * Unrecognised values that keep the raw JSON, rather than as exceptions.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the receiver's current value, so callers name only the fields they
 * change. The arguments go to the constructor by position, so their order must match the
 * constructor's.
 */
fun CDMQuestionBinary.copy(
    options: List<CDMValue<out CDMString>>? = this.options,
    questionText: CDMValue<out CDMString>? = this.questionText,
    refQuestionMedia: CDMOwnedIdentifier<out CDMMedia>? = this.refQuestionMedia,
    instructionText: CDMValue<out CDMString>? = this.instructionText,
    supplementaryText: CDMValue<out CDMString>? = this.supplementaryText,
    supplementaryCondition: List<Int>? = this.supplementaryCondition,
    flagCondition: List<Int>? = this.flagCondition,
    refRelatesTo: CDMOwnedIdentifier<out CDMOwnedEntity>? = this.refRelatesTo,
    name: CDMValue<out CDMString>? = this.name,
    refNameMedia: CDMOwnedIdentifier<out CDMMedia>? = this.refNameMedia,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMQuestionBinary> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
    originator: CDMValue<out CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState
): CDMQuestionBinary =
    CDMQuestionBinary(options, questionText, refQuestionMedia, instructionText, supplementaryText, supplementaryCondition, flagCondition, refRelatesTo, name, refNameMedia, belongsTo, id, rev, lastModified, originator, documentState)

// JSON

/** Parse JSON without checking the schema version. */
fun CDMQuestionBinary.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMQuestionBinary> =
        CDM.fromJson(json).flatMap { entity ->
            (entity as? CDMQuestionBinary)?.asCDMValue
            ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMQuestionBinary.SCHEMA))
        }

/** Parse JSON, rigorously testing for schema mismatches. */
fun CDMQuestionBinary.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMQuestionBinary> =
        json.tryGetSchema()
                .flatMap { jsonSchema ->
                    val expected = CDMQuestionBinary.SCHEMA
                    // parse can yield null. A null on either side makes the check below false, so
                    // the JSON is reported as incompatible.
                    val codeVersion = CDMVersion.parse(expected.version)
                    val jsonVersion = CDMVersion.parse(jsonSchema.version)
                    // Only the major number is compared, and older majors are accepted. If the
                    // code schema is 2.x, JSON at 1.5 or 2.9 passes and JSON at 3.0 is rejected.
                    // The schema name and class must match exactly.
                    when (val compatible = jsonSchema.schema == expected.schema && jsonSchema.`class` == expected.`class` && jsonVersion != null && codeVersion != null && jsonVersion.major <= codeVersion.major) {
                        // The JSON's own version is passed on so that updateJson knows which
                        // structure it is migrating from.
                        true  -> Recognised(CDMQuestionBinary.updateJson(json, jsonVersion))
                        // Both schemas are kept so the caller can see which one was expected and
                        // which one was found.
                        false -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(jsonSchema, expected))
                    }
                }.flatMap { compatibleJson ->
                    compatibleJson.parseJsonCdmValue {
                        // Arguments are positional and must follow the constructor's order. The
                        // JSON keys differ from the parameter names in places, such as
                        // ref_QuestionMedia, _id and _rev. Only belongsTo and _id are looked up as
                        // required. A null element inside options becomes Recognised(null) rather
                        // than being dropped.
                        CDMQuestionBinary(
                            tryLookupOptionalObjectArray("options")?.map { it?.let { CDMString.fromJson(it) } ?: Recognised(null) },
                            tryLookupOptionalObject("questionText")?.let { CDMString.fromJson(it) },
                            tryLookupOptionalElement("ref_QuestionMedia")?.let { CDMOwnedIdentifier.fromJson(it) },
                            tryLookupOptionalObject("instructionText")?.let { CDMString.fromJson(it) },
                            tryLookupOptionalObject("supplementaryText")?.let { CDMString.fromJson(it) },
                            tryLookupOptionalElementArray("supplementaryCondition")?.map { Int.fromJson(it) },
                            tryLookupOptionalElementArray("flagCondition")?.map { Int.fromJson(it) },
                            tryLookupOptionalElement("ref_RelatesTo")?.let { CDMOwnedIdentifier.fromJson(it) },
                            tryLookupOptionalObject("name")?.let { CDMString.fromJson(it) },
                            tryLookupOptionalElement("ref_NameMedia")?.let { CDMOwnedIdentifier.fromJson(it) },
                            // BaseClass parameters start here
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
 * Only fromJsonStrict calls this, after the version check has passed. fromJson skips it.
 */
fun CDMQuestionBinary.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
    // Hook for migrating older JSON structures to the current one; the JSON is currently returned unchanged.
    json
