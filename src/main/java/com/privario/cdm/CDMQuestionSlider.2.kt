package com.privario.cdm

class CDMQuestionSlider(
    // Represents the max value that a CDMMobileAppSlider can have.
    val maxVal: Int?,
    // Represents the default value that a CDMMobileAppSlider can have.
    val defaultVal: Int?,
    // Ranged values and text values that can be toggled with the slider switch
    val labels: List<CDMValue<CDMSliderLabel?>>?,
    // This indicates whether the slider will show the anchored label.
    val anchored: Boolean?,
    // The text that will be displayed as the anchored html label.
    val anchorLabel: CDMValue<CDMString>?,
    // If set the previous answer for the same question can be used to determine if the flag is set.
    val previousAnswerComparitiveFlagCondition: CDMEnumValue<CDMComparisonOperator>?,
    val questionText: CDMValue<CDMString>?,
    val refQuestionMedia: CDMOwnedIdentifier<CDMMedia>?,
    val instructionText: CDMValue<CDMString>?,
    val supplementaryText: CDMValue<CDMString>?,
    // List of answer values which are considered to be supplementary ( less important outliers etc)
    val supplementaryCondition: List<Int>?,
    // List of answer values which are considered to be flags(warnings or serious issues etc)
    val flagCondition: List<Int>?,
    val refRelatesTo: CDMOwnedIdentifier<CDMOwnedEntity>?,
    val name: CDMValue<CDMString>?,
    val refNameMedia: CDMOwnedIdentifier<CDMMedia>?,
    val belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMQuestionSlider>,
    override val rev: String?,
    override val lastModified: CDMValue<CDMAuditData>?,
    override val originator: CDMValue<CDMAuditData>?,
    override val documentState: CDMEnumValue<CDMDocumentState>?
) : CDMCoreSchemaElement<CDMQuestionSlider> {
    /**
     * Every instance reports the same SCHEMA, whatever version it was decoded from.
     */
    override val schema = SCHEMA

    /**
     * The version argument is not passed on; encoding always uses encodeCDMQuestionSlider on this
     * instance.
     */
    override fun encode(version: CDMVersion) = encodeCDMQuestionSlider(this)

    companion object {
        val SCHEMA = CDMSupportedSchemaDocument(
                VERSION_1_0_0,
                CoreSchemaClass("CDMQuestionSlider")
        )
    }
}

/**
 * Returns a new slider with the given fields replaced; any argument left out keeps the current
 * value, including id and rev.
 */
fun CDMQuestionSlider.copy(
    maxVal: Int? = this.maxVal,
    defaultVal: Int? = this.defaultVal,
    labels: List<CDMValue<CDMSliderLabel?>>? = this.labels,
    anchored: Boolean? = this.anchored,
    anchorLabel: CDMValue<CDMString>? = this.anchorLabel,
    previousAnswerComparitiveFlagCondition: CDMEnumValue<CDMComparisonOperator>? = this.previousAnswerComparitiveFlagCondition,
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
    id: CDMRootIdentifier<CDMQuestionSlider> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMQuestionSlider = CDMQuestionSlider(
    maxVal, defaultVal, labels, anchored, anchorLabel, previousAnswerComparitiveFlagCondition,
    questionText, refQuestionMedia, instructionText, supplementaryText, supplementaryCondition,
    flagCondition, refRelatesTo, name, refNameMedia, belongsTo, id, rev, lastModified, originator,
    documentState
)

/**
 * Lenient decode through the generic CDM decoder. If the json decodes to some other entity type,
 * the result is Unrecognised with that entity's schema recorded as the persisted one.
 */
fun CDMQuestionSlider.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMQuestionSlider> =
    CDM.fromJson(json)
        .flatMap { entity ->
            (entity as? CDMQuestionSlider)?.asCDMValue
                ?: Unrecognised(
                    value = CDMUnrecognisedEntity(json),
                    cause = IncompatibleSchema(
                        persistedSchema = entity.schema,
                        latestSchema = SCHEMA
                    )
                )
        }

/**
 * Strict decode: checks the stored schema header against SCHEMA before reading any field, then
 * builds the slider directly.
 */
fun CDMQuestionSlider.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMQuestionSlider> =
    json
        .tryGetSchema()
        .flatMap {
            persistedSchema ->
            val version = CDMVersion.parse(SCHEMA.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            val compatible = persistedSchema.schema == SCHEMA.schema &&
                    persistedSchema.class_ == SCHEMA.class_

            // Accepts a stored document only when schema name and class match and its major
            // version is not above this class's major version; an older or equal major (e.g. 1.x
            // read by 1.0.0) is passed on, while 2.0.0 is rejected. A version string that does not
            // parse also rejects the document.
            if (persistedVersion != null && version != null && compatible && persistedVersion.major <= version.major) {
                // Migration runs only after the compatibility check, so updateJson never sees a
                // document from a different schema or class.
                val compatibleJson = updateJson(json, persistedVersion)
                Recognised(compatibleJson)
            } else {
                // Rejected documents are returned as Unrecognised wrapping the raw json, so the
                // caller keeps the data and the cause instead of getting an exception.
                Unrecognised(
                    value = CDMUnrecognisedEntity(json),
                    cause = IncompatibleSchema(
                        persistedSchema = persistedSchema,
                        latestSchema = SCHEMA
                    )
                )
            }
        }
    .flatMap { compatibleJson: Map<String, Any?> ->
        compatibleJson.parseJsonCdmValue {
            val maxVal = tryLookupOptionalElement("maxVal")
                ?.let { Int.fromJson(it) }
            val defaultVal = tryLookupOptionalElement("defaultVal")
                ?.let { Int.fromJson(it) }
            // A null entry inside the labels array is kept as Recognised(null), so list positions
            // survive decoding rather than being dropped.
            val labels = tryLookupOptionalObjectArray("labels")
                ?.map { labelJson -> labelJson?.let { CDMSliderLabel.fromJson(it) } ?: Recognised(null) }
            val anchored = tryLookupOptionalElement("anchored")
                ?.let { Boolean.fromJson(it) }
            val anchorLabel = tryLookupOptionalObject("anchorLabel")
                ?.let { CDMString.fromJson(it) }
            val previousAnswerComparitiveFlagCondition = tryLookupOptionalElement("previousAnswerComparitiveFlagCondition")
                ?.let { CDMComparisonOperator.fromJson(it) }
            val questionText = tryLookupOptionalObject("questionText")
                ?.let { CDMString.fromJson(it) }
            // Reference fields are stored under "ref_"-prefixed keys, not under the Kotlin
            // property names.
            val refQuestionMedia = tryLookupOptionalElement("ref_QuestionMedia")
                ?.let { CDMOwnedIdentifier.fromJson(it) }
            val instructionText = tryLookupOptionalObject("instructionText")
                ?.let { CDMString.fromJson(it) }
            val supplementaryText = tryLookupOptionalObject("supplementaryText")
                ?.let { CDMString.fromJson(it) }
            // Each array element is decoded separately as an Int, so the list keeps its order and
            // any duplicates.
            val supplementaryCondition = tryLookupOptionalElementArray("supplementaryCondition")
                ?.map { Int.fromJson(it) }
            val flagCondition = tryLookupOptionalElementArray("flagCondition")
                ?.map { Int.fromJson(it) }
            val refRelatesTo = tryLookupOptionalElement("ref_RelatesTo")
                ?.let { CDMOwnedIdentifier.fromJson(it) }
            val name = tryLookupOptionalObject("name")
                ?.let { CDMString.fromJson(it) }
            val refNameMedia = tryLookupOptionalElement("ref_NameMedia")
                ?.let { CDMOwnedIdentifier.fromJson(it) }
            // belongsTo and _id are the only required fields; their lookups use tryLookupElement,
            // unlike the optional lookups, which yield null when the key is absent.
            val belongsTo = CDMRootIdentifier.fromJson(tryLookupElement("belongsTo"))
            // The document id is read from the "_id" key and the revision from "_rev".
            val id = CDMRootIdentifier.fromJson(tryLookupElement("_id"))
            val rev = tryLookupOptionalElement("_rev")
                ?.let { String.fromJson(it) }
            val lastModified = tryLookupOptionalObject("lastModified")
                ?.let { CDMAuditData.fromJson(it) }
            val originator = tryLookupOptionalObject("originator")
                ?.let { CDMAuditData.fromJson(it) }
            val documentState = tryLookupOptionalElement("documentState")
                ?.let { CDMDocumentState.fromJson(it) }
            CDMQuestionSlider(
                maxVal, defaultVal, labels, anchored, anchorLabel, previousAnswerComparitiveFlagCondition,
                questionText, refQuestionMedia, instructionText, supplementaryText, supplementaryCondition,
                flagCondition, refRelatesTo, name, refNameMedia, belongsTo, id, rev, lastModified, originator,
                documentState
            )
        }
    }


/**
 * Hook for migrating json from an older schema version before parsing; at present it returns the
 * input unchanged for every version.
 */
fun CDMQuestionSlider.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
