/*
 * Turns JSON maps into questionnaire elements and copies them with changed fields. fromJson defers
 * to the generic CDM parser and checks the type of the result, while fromJsonStrict first checks
 * the stored schema, passes the map through updateJson, and then reads each field by its Key name.
 * copy looks at the runtime type so that known subclasses keep their own fields.
 */
@file:JvmName("CDMQuestionnaireElementKt")

package com.privario.cdm

/**
 * Returns the map unchanged whatever fromSchemaVersion is, so strict parsing reads persisted
 * fields exactly as stored.
 */
fun CDMQuestionnaireElement.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}

/**
 * Accepts any entity the generic parser yields that is a CDMQuestionnaireElement, subclasses
 * included. Anything else becomes Unrecognised, keeping the raw json and pairing its schema with
 * this class's.
 */
fun CDMQuestionnaireElement.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMQuestionnaireElement> =
    CDM.fromJson(json).flatMap { entity ->
        when (entity) {
            is CDMQuestionnaireElement -> entity.asCDMValue
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMQuestionnaireElement.SCHEMA))
        }
    }

fun CDMQuestionnaireElement.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMQuestionnaireElement> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val schema: CDMSchema = CDMQuestionnaireElement.SCHEMA
            // parse may return null, and a null on either side makes the match below fail, so the
            // json is reported as Unrecognised rather than throwing.
            val currentVersion = CDMVersion.parse(schema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Schema and class names must match exactly, but the version is compared only by major
            // number, so a persisted major at or below the current one is accepted.
            val sameClass = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
            when {
                persistedVersion != null && currentVersion != null && sameClass && persistedVersion.major <= currentVersion.major ->
                    Recognised(CDMQuestionnaireElement.updateJson(json, persistedVersion))
                else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
            }
        }.flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // belongsTo and id are read as required elements and the rest as optional, while
                // schema is never read back because the constructed object takes the fixed SCHEMA.
                CDMQuestionnaireElement(
                    name = tryLookupOptionalObject(CDMQuestionnaireElement.Key.NAME)?.let { CDMString.fromJson(it) },
                    refNameMedia = tryLookupOptionalElement(CDMQuestionnaireElement.Key.REF_NAME_MEDIA)?.let { CDMOwnedIdentifier.fromJson(it) },
                    belongsTo = CDMRootIdentifier.fromJson(tryLookupElement(CDMQuestionnaireElement.Key.BELONGS_TO)),
                    id = CDMRootIdentifier.fromJson(tryLookupElement(CDMQuestionnaireElement.Key.ID)),
                    rev = tryLookupOptionalElement(CDMQuestionnaireElement.Key.REV)?.let { String.fromJson(it) },
                    lastModified = tryLookupOptionalObject(CDMQuestionnaireElement.Key.LAST_MODIFIED)?.let { CDMAuditData.fromJson(it) },
                    originator = tryLookupOptionalObject(CDMQuestionnaireElement.Key.ORIGINATOR)?.let { CDMAuditData.fromJson(it) },
                    documentState = tryLookupOptionalElement(CDMQuestionnaireElement.Key.DOCUMENT_STATE)?.let { CDMDocumentState.fromJson(it) }
                )
            }
        }

fun CDMQuestionnaireElement.copy(
    name: CDMValue<CDMString>? = this.name,
    refNameMedia: CDMOwnedIdentifier<CDMMedia>? = this.refNameMedia,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMQuestionnaireElement> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState) : CDMQuestionnaireElement {
    // The subclass branches keep every field this function has no parameter for, and the id is
    // rebuilt from its value so it can be passed to the subclass's copy.
    when(this) {
        is CDMQuestionnaireItems -> {
            return copy(
                refItems = this.refItems,
                name = name,
                refNameMedia = refNameMedia,
                belongsTo = belongsTo,
                id = id.value.toCdmIdentifier(),
                rev = rev,
                lastModified = lastModified,
                originator = originator,
                documentState = documentState
            )
        }
        is CDMQuestion -> {
            return copy(
                questionText = this.questionText,
                refQuestionMedia = this.refQuestionMedia,
                instructionText = this.instructionText,
                supplementaryText = this.supplementaryText,
                supplementaryCondition = this.supplementaryCondition,
                flagCondition = this.flagCondition,
                refRelatesTo = this.refRelatesTo,
                name = name,
                refNameMedia = refNameMedia,
                belongsTo = belongsTo,
                id = id.value.toCdmIdentifier(),
                rev = rev,
                lastModified = lastModified,
                originator = originator,
                documentState = documentState
            )
        }
        else -> {
            // Any other runtime type, the base class included, yields a plain
            // CDMQuestionnaireElement.
            return CDMQuestionnaireElement(
                name = name,
                refNameMedia = refNameMedia,
                belongsTo = belongsTo,
                id = id,
                rev = rev,
                lastModified = lastModified,
                originator = originator,
                documentState = documentState,
            )
        }
    }
}
