/*
 * Extension functions on CDMQuestionMultiChoice for copying an instance and for reading one from a
 * JSON map. fromJson goes through the general CDM decoder and then checks the entity's type.
 * fromJsonStrict first reads the schema block stored in the map and checks it against
 * CDMQuestionMultiChoice.SCHEMA. It then passes the accepted map through updateJson and builds the
 * object field by field inside parseJsonCdmValue. An incompatible map is not thrown away: it comes
 * back as Unrecognised, holding the map in a CDMUnrecognisedEntity next to an IncompatibleSchema
 * cause.
 */
package com.privario.cdm

/**
 * Builds a new CDMQuestionMultiChoice in which every argument defaults to the receiver's current
 * value, so callers name only the fields they change. belongsTo and id are the only parameters
 * whose types are not nullable, so they can never be cleared through this function.
 */
fun CDMQuestionMultiChoice.copy(
        minSelections: Int? = this.minSelections,
        maxSelections: Int? = this.maxSelections,
        mutuallyExclusiveOptionIndexes: List<Int>? = this.mutuallyExclusiveOptionIndexes,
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
        id: CDMRootIdentifier<CDMQuestionMultiChoice> = this.id,
        rev: String? = this.rev,
        lastModified: CDMValue<CDMAuditData>? = this.lastModified,
        originator: CDMValue<CDMAuditData>? = this.originator,
        documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
) =
        CDMQuestionMultiChoice(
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
                id = id,
                rev = rev,
                lastModified = lastModified,
                originator = originator,
                documentState = documentState
        )

/**
 * Lenient path: CDM.fromJson decodes whatever entity the map describes. If that entity is not a
 * CDMQuestionMultiChoice, the safe cast yields null and the elvis branch reports Unrecognised,
 * using the decoded entity's own schema as the incompatible one.
 */
fun CDMQuestionMultiChoice.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMQuestionMultiChoice> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMQuestionMultiChoice)?.asCDMValue
                ?: Unrecognised(
                        unrecognised = CDMUnrecognisedEntity(json),
                        cause = IncompatibleSchema(
                                schema = entity.schema,
                                expectedCompatibleWith = CDMQuestionMultiChoice.SCHEMA
                        )
                )
    }

/**
 * Strict path that decodes only this type, reading the schema from the map itself rather than
 * going through the general CDM decoder.
 */
fun CDMQuestionMultiChoice.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMQuestionMultiChoice> =
    json
            .tryGetSchema()
            .flatMap { persistedSchema ->
                val requestedSchemaVersion = CDMVersion.parse(CDMQuestionMultiChoice.SCHEMA.version)
                // CDMVersion.parse can return null, and the check below turns a null from either
                // version into Unrecognised instead of failing.
                val persistedSchemaVersion = CDMVersion.parse(persistedSchema.version)
                // Accepts the map only when both versions parse, the schema and class names match
                // exactly, and the stored major version is not above the requested major. Minor
                // parts are never compared. For example, a stored 1.4 against a requested 2.0
                // passes, while a stored 3.0 against a requested 2.1 is rejected.
                if (((persistedSchemaVersion != null) && (requestedSchemaVersion != null)) && (persistedSchema.schema == CDMQuestionMultiChoice.SCHEMA.schema) && (persistedSchema.`class` == CDMQuestionMultiChoice.SCHEMA.`class`) && (persistedSchemaVersion.major <= requestedSchemaVersion.major))
                    // The map passed on has first gone through updateJson with the stored version.
                    Recognised(
                            CDMQuestionMultiChoice.updateJson(
                                    json = json,
                                    fromSchemaVersion = persistedSchemaVersion))
                else
                    Unrecognised(
                            unrecognised = CDMUnrecognisedEntity(json),
                            cause = IncompatibleSchema(
                                    schema = persistedSchema,
                                    expectedCompatibleWith = CDMQuestionMultiChoice.SCHEMA
                            )
                    )
            }
            .flatMap { compatibleJson ->
                compatibleJson.parseJsonCdmValue {
                    // Inside parseJsonCdmValue, `this` is the accepted map. belongsTo and _id are
                    // read with tryLookupElement, so they are required. Every other field goes
                    // through an optional lookup, and a missing key leaves that property null.
                    // Several JSON keys differ from the property names: ref_QuestionMedia,
                    // ref_RelatesTo, ref_NameMedia, _id and _rev. In the options array, a null
                    // entry becomes Recognised(null) rather than being dropped, so each list
                    // position lines up with its entry in the array.
                    CDMQuestionMultiChoice(
                            minSelections = this
                                    .tryLookupOptionalElement("minSelections")
                                    ?.let { element -> Int.fromJson(element) },
                            maxSelections = this
                                    .tryLookupOptionalElement("maxSelections")
                                    ?.let { element -> Int.fromJson(element) },
                            mutuallyExclusiveOptionIndexes = this
                                    .tryLookupOptionalElementArray("mutuallyExclusiveOptionIndexes")
                                    ?.map { element -> Int.fromJson(element) },
                            options = this
                                    .tryLookupOptionalObjectArray("options")
                                    ?.map { element -> element?.let { CDMString.fromJson(it) } ?: Recognised(null) },
                            questionText = this
                                    .tryLookupOptionalObject("questionText")
                                    ?.let { CDMString.fromJson(it) },
                            refQuestionMedia = this
                                    .tryLookupOptionalElement("ref_QuestionMedia")
                                    ?.let { CDMOwnedIdentifier.fromJson(it) },
                            instructionText = this
                                    .tryLookupOptionalObject("instructionText")
                                    ?.let { CDMString.fromJson(it) },
                            supplementaryText = this
                                    .tryLookupOptionalObject("supplementaryText")
                                    ?.let { CDMString.fromJson(it) },
                            supplementaryCondition = this
                                    .tryLookupOptionalElementArray("supplementaryCondition")
                                    ?.map { element -> Int.fromJson(element) },
                            flagCondition = this
                                    .tryLookupOptionalElementArray("flagCondition")
                                    ?.map { element -> Int.fromJson(element) },
                            refRelatesTo = this
                                    .tryLookupOptionalElement("ref_RelatesTo")
                                    ?.let { CDMOwnedIdentifier.fromJson(it) },
                            name = this
                                    .tryLookupOptionalObject("name")
                                    ?.let { CDMString.fromJson(it) },
                            refNameMedia = this
                                    .tryLookupOptionalElement("ref_NameMedia")
                                    ?.let { CDMOwnedIdentifier.fromJson(it) },
                            belongsTo = this
                                    .tryLookupElement("belongsTo")
                                    .let { CDMRootIdentifier.fromJson(it) },
                            id = this
                                    .tryLookupElement("_id")
                                    .let { CDMRootIdentifier.fromJson(it) },
                            rev = this
                                    .tryLookupOptionalElement("_rev")
                                    ?.let { String.fromJson(it) },
                            lastModified = this
                                    .tryLookupOptionalObject("lastModified")
                                    ?.let { CDMAuditData.fromJson(it) },
                            originator = this
                                    .tryLookupOptionalObject("originator")
                                    ?.let { CDMAuditData.fromJson(it) },
                            documentState = this
                                    .tryLookupOptionalElement("documentState")
                                    ?.let { CDMDocumentState.fromJson(it) }
                    )
                }
            }

/**
 * Returns the map unchanged whatever fromSchemaVersion is, which is why that parameter is marked
 * as unused. Any map accepted by fromJsonStrict therefore reaches field parsing exactly as it was
 * stored.
 */
@Suppress("UNUSED_PARAMETER")
fun CDMQuestionMultiChoice.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> =
    json
