@file:JvmName("CDMQuestionnaireItemsKt")

package com.privario.cdm

/**
 * Creates and returns a new copy of the original [CDMQuestionnaireItems] with optional fields
 * replaced with supplied values.
 *
 * ## Did you know?
 * This function will generate the correct implementation when calling `copy` on subclasses
 * of [CDMQuestionnaireItems], and therefore does not need to be explicitly overridden. Some
 * examples when calling `copy` on:
 * * **A subtype of [CDMQuestionnaireItems]:** The `copy` function will re-use the fields available
 * on the subtype, for example, [CDMQuestionnaire.copy(...)][CDMQuestionnaire] or
 * [CDMQuestionnaireSection.copy(...)][CDMQuestionnaireSection] - dependent on the runtime type
 * of the receiver.
 * * **A generic [CDMQuestionnaireItems]:** The `copy` function will instantiate a new
 * [CDMQuestionnaireItems] using the information available on the runtime type of the receiver.
 *
 * @param refItems The new value of [CDMQuestionnaireItems.refItems]. If no value is supplied, the
 *  original property value will be used.
 *
 * @param name The new value of [CDMQuestionnaireItems.name]. If no value is supplied, the original
 *  property value will be used.
 *
 * @param refNameMedia The new value of [CDMQuestionnaireItems.refNameMedia]. If no value is
 *  supplied, the original property value will be used.
 *
 * @param belongsTo The new value of [CDMQuestionnaireItems.belongsTo]. If no value is supplied, the
 *  original property value will be used.
 *
 * @param id The new value of [CDMQuestionnaireItems.id]. This property cannot be set to null.
 *
 * @param rev The new value of [CDMQuestionnaireItems.rev]. If no value is supplied, the original
 *  property value will be used.
 *
 * @param lastModified The new value of [CDMQuestionnaireItems.lastModified]. If no value is
 *  supplied, the original property value will be used.
 *
 * @param originator The new value of [CDMQuestionnaireItems.originator]. If no value is supplied,
 *  the original property value will be used.
 *
 * @param documentState The new value of [CDMQuestionnaireItems.documentState]. If no value is
 *  supplied, the original property value will be used.
 */
fun CDMQuestionnaireItems.copy(
    refItems: List<CDMOwnedIdentifier<CDMQuestionnaireElement>>? = this.refItems,
    name: CDMValue<CDMString>? = this.name,
    refNameMedia: CDMOwnedIdentifier<CDMMedia>? = this.refNameMedia,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMQuestionnaireItems> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMQuestionnaireItems =
    when (this) {
        is CDMQuestionnaireSection -> this.copy(
            detailText = this.detailText,
            refDetailMedia = this.refDetailMedia,
            refItems = refItems,
            name = name,
            refNameMedia = refNameMedia,
            belongsTo = belongsTo,
            id = id.value.toCdmIdentifier(),
            rev = rev,
            lastModified = lastModified,
            originator = originator,
            documentState = documentState
        )
        is CDMQuestionnaire -> this.copy(
            refItems = refItems,
            name = name,
            refNameMedia = refNameMedia,
            belongsTo = belongsTo,
            id = id.value.toCdmIdentifier(),
            rev = rev,
            lastModified = lastModified,
            originator = originator,
            documentState = documentState
        )
        else -> CDMQuestionnaireItems(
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
    }

/**
 * Creates and returns an instance of [CDMQuestionnaireItems] from a [raw json map][Map]. If this json
 * reflects an entity that is not a [CDMQuestionnaireItems], an [Unrecognised] value holding a
 * [CDMUnrecognisedEntity] will be returned instead.
 */
fun CDMQuestionnaireItems.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMQuestionnaireItems> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMQuestionnaireItems)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, SCHEMA)
            )
    }

/**
 * Creates and returns an instance of [CDMQuestionnaireItems] from a [raw json map][Map]. If the
 * schema of this json is not compatible with [CDMQuestionnaireItems.SCHEMA], an [Unrecognised]
 * value holding a [CDMUnrecognisedEntity] will be returned instead.
 *
 * Otherwise, [json] will be passed through [updateJson], and then used to initialise the necessary
 * fields to instantiate a [CDMQuestionnaireItems].
 */
fun CDMQuestionnaireItems.Companion.fromJsonStrict(
    json: Map<String, Any?>
): CDMValue<CDMQuestionnaireItems> = json.tryGetSchema().flatMap { persistedSchema ->
    val schemaType = SCHEMA
    // Either parse can return null; a null version on either side makes the json unrecognised, not
    // a failure.
    val thisVersion = CDMVersion.parse(schemaType.version)
    val otherVersion = CDMVersion.parse(persistedSchema.version)
    // Same schema and class, with a major version no newer than the current one
    val isCompatible = persistedSchema.schema == schemaType.schema &&
            persistedSchema.`class` == schemaType.`class`
    // Only the major version gates compatibility: with a current version of 1.0, persisted 1.7 is
    // accepted while 2.0 is rejected.
    if (otherVersion != null && thisVersion != null && isCompatible && otherVersion.major <= thisVersion.major) {
        // Accepted json goes through updateJson with its own persisted version before any field is
        // read, so migrations can run ahead of parsing.
        Recognised(CDMQuestionnaireItems.updateJson(json, otherVersion))
    } else {
        // Mismatched schema or class, an unparsable version, or a newer major version are reported
        // as unrecognised with both schemas, and the original json is kept.
        Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(persistedSchema, schemaType)
        )
    }
}.flatMap { compatibleJson ->
    compatibleJson.parseJsonCdmValue {
        // Parsing runs inside parseJsonCdmValue, so a failed lookup here is meant to come back as
        // a CDMValue result rather than escape to the caller.
        CDMQuestionnaireItems(
            refItems = tryLookupOptionalElementArray(CDMQuestionnaireItems.Key.REF_ITEMS)?.map {
                    // A missing or null ref_Items key leaves refItems null; an empty array gives
                    // an empty list, and the two are kept distinct.
                    element -> CDMOwnedIdentifier.fromJson(element) },
            name = tryLookupOptionalObject(CDMQuestionnaireItems.Key.NAME)?.let {
                    // Name is read as a json object and parsed as a CDMString value rather than as
                    // a plain string.
                    element -> CDMString.fromJson(element) },
            refNameMedia = tryLookupOptionalElement(CDMQuestionnaireItems.Key.REF_NAME_MEDIA)?.let {
                    // Reference fields are read as any json element, unlike value fields that must
                    // be objects.
                    element -> CDMOwnedIdentifier.fromJson(element) },
            belongsTo = CDMRootIdentifier.fromJson(tryLookupElement(CDMQuestionnaireItems.Key.BELONGS_TO)),
            id = CDMRootIdentifier.fromJson(tryLookupElement(CDMQuestionnaireItems.Key.ID)),
            rev = tryLookupOptionalElement(CDMQuestionnaireItems.Key.REV)?.let {
                    // Rev is optional, so json for an entity never stored yet can omit it.
                    element -> String.fromJson(element) },
            lastModified = tryLookupOptionalObject(CDMQuestionnaireItems.Key.LAST_MODIFIED)?.let {
                    // Audit fields must be json objects; both lastModified and originator share
                    // the CDMAuditData format.
                    element -> CDMAuditData.fromJson(element) },
            originator = tryLookupOptionalObject(CDMQuestionnaireItems.Key.ORIGINATOR)?.let {
                    element -> CDMAuditData.fromJson(element) },
            documentState = tryLookupOptionalElement(CDMQuestionnaireItems.Key.DOCUMENT_STATE)?.let {
                    // The document state is parsed from any json element into an enum value
                    // wrapper.
                    element -> CDMDocumentState.fromJson(element) }
        )
    }
}

/**
 * Updates a raw json map written with [fromSchemaVersion] to the current [CDMQuestionnaireItems]
 * schema. No migrations exist yet, so [json] is returned unchanged.
 */
fun CDMQuestionnaireItems.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> = json
