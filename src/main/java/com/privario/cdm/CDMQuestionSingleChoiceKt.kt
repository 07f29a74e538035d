/*
 * Builds, copies and parses CDMQuestionSingleChoice values from JSON maps. copy checks the runtime
 * subtype, so a CDMQuestionBinary or CDMQuestionMultiChoice stays the same class. fromJson accepts
 * whatever the generic CDM.fromJson parses, but only if the result is a single-choice question.
 * fromJsonStrict does its own work in a fixed order: it checks the persisted schema, passes the
 * map through updateJson, and then reads each field by its JSON key.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the receiver's current value, so callers name only the fields they
 * want to change.
 */
fun CDMQuestionSingleChoice.copy(
    options: List<CDMValue<CDMString>>? = this.options,
    questionText: CDMValue<CDMString>? = this.questionText,
    refQuestionMedia: CDMOwnedIdentifier<CDMMedia>? = this.refQuestionMedia,
    instructionText: CDMValue<CDMString>? = this.instructionText,
    supplementaryText: CDMValue<CDMString>? = this.supplementaryText,
    supplementaryCondition: List<Int>? = this.supplementaryCondition,
    flagCondition: List<Int>? = this.flagCondition,
    refRelatesTo: CDMOwnedIdentifier<CDMOwnedEntity>? = this.refRelatesTo,
    name: CDMValue<CDMString>? = this.name,
    refNameMedia: CDMOwnedIdentifier<CDMMedia>? = this.refNameMedia,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMQuestionSingleChoice> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMQuestionSingleChoice {
    // Each subtype branch calls that subtype's own copy. The id is rebuilt through
    // id.value.toCdmIdentifier() because the parameter is typed for the base class. The
    // multi-choice branch passes its minSelections, maxSelections and
    // mutuallyExclusiveOptionIndexes through unchanged. Any other receiver becomes a fresh base
    // instance.
    return when (this) {
        is CDMQuestionBinary -> copy(
            options = options,
            questionText = questionText,
            refQuestionMedia = refQuestionMedia,
            instructionText = instructionText,
            supplementaryText = supplementaryText,
            supplementaryCondition = supplementaryCondition,
            flagCondition = flagCondition,
            refRelatesTo = refRelatesTo,
            name = name,
            refNameMedia = refNameMedia,
            belongsTo = belongsTo,
            id = id.value.toCdmIdentifier(),
            rev = rev,
            lastModified = lastModified,
            originator = originator,
            documentState = documentState
        )
        is CDMQuestionMultiChoice -> copy(
            minSelections = minSelections,
            maxSelections = maxSelections,
            mutuallyExclusiveOptionIndexes = mutuallyExclusiveOptionIndexes,
            options = options,
            questionText = questionText,
            refQuestionMedia = refQuestionMedia,
            instructionText = instructionText,
            supplementaryText = supplementaryText,
            supplementaryCondition = supplementaryCondition,
            flagCondition = flagCondition,
            refRelatesTo = refRelatesTo,
            name = name,
            refNameMedia = refNameMedia,
            belongsTo = belongsTo,
            id = id.value.toCdmIdentifier(),
            rev = rev,
            lastModified = lastModified,
            originator = originator,
            documentState = documentState
        )
        else -> CDMQuestionSingleChoice(
            options = options,
            questionText = questionText,
            refQuestionMedia = refQuestionMedia,
            instructionText = instructionText,
            supplementaryText = supplementaryText,
            supplementaryCondition = supplementaryCondition,
            flagCondition = flagCondition,
            refRelatesTo = refRelatesTo,
            name = name,
            refNameMedia = refNameMedia,
            belongsTo = belongsTo,
            id = id,
            rev = rev,
            lastModified = lastModified,
            originator = originator,
            documentState = documentState
        )
    }
}

/**
 * If CDM.fromJson fails, flatMap passes that failure on unchanged. If it parses an entity that is
 * not a CDMQuestionSingleChoice, the result is Unrecognised, holding the raw json and an
 * IncompatibleSchema that compares the parsed schema with SCHEMA. Because the check uses as?,
 * subclasses are accepted.
 */
fun CDMQuestionSingleChoice.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMQuestionSingleChoice> =
    CDM.fromJson(json).flatMap { parsed ->
        (parsed as? CDMQuestionSingleChoice)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(parsed.schema, SCHEMA)
            )
    }

/**
 * If the map has no readable schema, tryGetSchema's failure is returned and no field is read.
 */
fun CDMQuestionSingleChoice.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMQuestionSingleChoice> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val currentVersion = CDMVersion.parse(SCHEMA.version)
        // Either parse can return null, and a null makes versionCompatible false.
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Compatibility needs matching schema and class names and a persisted major version no
        // higher than the current one; minor versions are not compared. For example, with current
        // 2.0, a persisted 1.7 or 2.9 passes, but 3.0 fails.
        val versionCompatible = persistedVersion != null && currentVersion != null
                && persistedSchema.schema == SCHEMA.schema
                && persistedSchema.`class` == SCHEMA.`class`
                && persistedVersion.major <= currentVersion.major

        if (versionCompatible) {
            // The non-null assertion holds because versionCompatible is true only when
            // persistedVersion is non-null.
            Recognised(updateJson(json, persistedVersion!!))
        } else {
            // The original map is kept unchanged inside the Unrecognised entity, so callers can
            // still reach the data.
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, SCHEMA)
            )
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Keys read with tryLookupOptional* give null when absent. belongsTo and _id use
            // tryLookupElement, so they are required. The JSON keys differ from the property
            // names: ref_QuestionMedia, ref_RelatesTo, ref_NameMedia, _id and _rev. A null entry
            // in options becomes Recognised(null) rather than being dropped, so each option keeps
            // its index.
            CDMQuestionSingleChoice(
                options = tryLookupOptionalObjectArray("options")?.map { option ->
                    option?.let { CDMString.fromJson(it) } ?: Recognised(null)
                },
                questionText = tryLookupOptionalObject("questionText")?.let { CDMString.fromJson(it) },
                refQuestionMedia = tryLookupOptionalElement("ref_QuestionMedia")?.let { CDMOwnedIdentifier.fromJson(it) },
                instructionText = tryLookupOptionalObject("instructionText")?.let { CDMString.fromJson(it) },
                supplementaryText = tryLookupOptionalObject("supplementaryText")?.let { CDMString.fromJson(it) },
                supplementaryCondition = tryLookupOptionalElementArray("supplementaryCondition")?.map { Int.fromJson(it) },
                flagCondition = tryLookupOptionalElementArray("flagCondition")?.map { Int.fromJson(it) },
                refRelatesTo = tryLookupOptionalElement("ref_RelatesTo")?.let { CDMOwnedIdentifier.fromJson(it) },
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
 * Helper method that updates the [CDM] [json] persisted at [fromSchemaVersion] to the current [SCHEMA].
 */
fun CDMQuestionSingleChoice.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
    json
