/*
 * Models a slider question entity that adds a maximum, a default, labels, anchoring and a
 * comparison flag condition to the fields it passes up to CDMQuestion. The class itself supplies
 * value equality, hashing, an ordered JSON map and a Java serialisation replacement. Top-level
 * extensions copy an instance and read one back from JSON, either through the generic CDM.fromJson
 * dispatch or through a strict path. The strict path checks the persisted schema name, class and
 * major version, runs updateJson, then parses each field. toJson writes keys through Key constants
 * while fromJsonStrict repeats the same literal strings, so a renamed field must change in both
 * places.
 */
package com.privario.cdm

/**
 * Every parameter except the slider-specific ones is forwarded unchanged to CDMQuestion.
 * DEFAULT_ANCHORED applies only when anchored is omitted; an explicit null is kept as null.
 */
class CDMQuestionSlider(
    val maxVal: Int? = null,
    defaultVal: Int? = null,
    val labels: List<CDMValue<CDMSliderLabel>>? = null,
    anchored: Boolean? = DEFAULT_ANCHORED,
    anchorLabel: CDMValue<CDMString>? = null,
    val previousAnswerComparitiveFlagCondition: CDMEnumValue<CDMComparisonOperator>? = null,
    questionText: CDMValue<CDMString>? = null,
    refQuestionMedia: CDMOwnedIdentifier<CDMMedia>? = null,
    instructionText: CDMValue<CDMString>? = null,
    supplementaryText: CDMValue<CDMString>? = null,
    supplementaryCondition: List<Int>? = null,
    flagCondition: List<Int>? = null,
    refRelatesTo: CDMOwnedIdentifier<CDMOwnedEntity>? = null,
    name: CDMValue<CDMString>? = null,
    refNameMedia: CDMOwnedIdentifier<CDMMedia>? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    id: CDMRootIdentifier<CDMQuestionSlider>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) :
    CDMQuestion(
        questionText,
        refQuestionMedia,
        instructionText,
        supplementaryText,
        supplementaryCondition,
        flagCondition,
        refRelatesTo,
        name,
        refNameMedia,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    ) {

    /**
     * Held exactly as given and may be null; the constructor does not relate it to maxVal or
     * labels.
     */
    val defaultVal = defaultVal

    val anchored: Boolean? = anchored
    val anchorLabel = anchorLabel

    /**
     * Narrows the inherited id so a slider's identifier is typed to CDMQuestionSlider, which copy
     * and fromJsonStrict depend on.
     */
    override val id: CDMRootIdentifier<CDMQuestionSlider> = id
    /**
     * Every instance shares the companion SCHEMA, so the schema comparison in equals and hashCode
     * matches for any two sliders.
     */
    override val schema: CDMSchemaFor<CDMQuestionSlider> = SCHEMA

    /**
     * Compares every slider and inherited field plus schema, in the same order hashCode folds
     * them, so objects that are equal also hash equally.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact runtime class rather than an is-check, so an instance of a subclass
        // never equals a plain slider and the relation stays symmetric.
        if (other?.javaClass != javaClass) return false

        val that: CDMQuestionSlider = other as CDMQuestionSlider

        if (maxVal != that.maxVal) return false
        if (defaultVal != that.defaultVal) return false
        if (labels != that.labels) return false
        if (anchored != that.anchored) return false
        if (anchorLabel != that.anchorLabel) return false
        if (previousAnswerComparitiveFlagCondition != that.previousAnswerComparitiveFlagCondition) return false
        if (questionText != that.questionText) return false
        if (refQuestionMedia != that.refQuestionMedia) return false
        if (instructionText != that.instructionText) return false
        if (supplementaryText != that.supplementaryText) return false
        if (supplementaryCondition != that.supplementaryCondition) return false
        if (flagCondition != that.flagCondition) return false
        if (refRelatesTo != that.refRelatesTo) return false
        if (name != that.name) return false
        if (refNameMedia != that.refNameMedia) return false
        if (belongsTo != that.belongsTo) return false
        if (id != that.id) return false
        if (rev != that.rev) return false
        if (lastModified != that.lastModified) return false
        if (originator != that.originator) return false
        if (documentState != that.documentState) return false
        if (schema != that.schema) return false

        return true
    }

    /**
     * Folds each field with the usual multiplier 31, and a null field contributes 0. For example,
     * with maxVal = 5 the first step gives 5, and a null defaultVal then gives 31 * 5 + 0 = 155.
     */
    override fun hashCode(): Int {
        var result: Int = 0
        result = 31 * result + (maxVal?.hashCode() ?: 0)
        result = 31 * result + (defaultVal?.hashCode() ?: 0)
        result = 31 * result + (labels?.hashCode() ?: 0)
        result = 31 * result + (anchored?.hashCode() ?: 0)
        result = 31 * result + (anchorLabel?.hashCode() ?: 0)
        result =
            31 * result + (previousAnswerComparitiveFlagCondition?.hashCode()
                ?: 0)
        result = 31 * result + (questionText?.hashCode() ?: 0)
        result = 31 * result + (refQuestionMedia?.hashCode() ?: 0)
        result = 31 * result + (instructionText?.hashCode() ?: 0)
        result = 31 * result + (supplementaryText?.hashCode() ?: 0)
        result = 31 * result + (supplementaryCondition?.hashCode() ?: 0)
        result = 31 * result + (flagCondition?.hashCode() ?: 0)
        result = 31 * result + (refRelatesTo?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (refNameMedia?.hashCode() ?: 0)
        // belongsTo and id are non-nullable, so they are hashed without a null fallback.
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * A LinkedHashMap keeps the keys in insertion order, so output always lists fields in this
     * sequence. Null properties are written as explicit null entries rather than left out, and
     * nested values are converted through their own toJson.
     */
    override fun toJson(): Map<String, Any?> {
        val mapOfJson: MutableMap<String, Any?> = LinkedHashMap()

        mapOfJson[Key.MAX_VAL] = maxVal
        mapOfJson[Key.DEFAULT_VAL] = defaultVal
        // Each label is converted separately; a null list stays null instead of becoming an empty
        // array.
        mapOfJson[Key.LABELS] = labels?.map { it.toJson() }
        mapOfJson[Key.ANCHORED] = anchored
        mapOfJson[Key.ANCHOR_LABEL] = anchorLabel?.toJson()
        mapOfJson[Key.PREVIOUS_ANSWER_COMPARITIVE_FLAG_CONDITION] =
            previousAnswerComparitiveFlagCondition?.toJson()
        mapOfJson[Key.QUESTION_TEXT] = questionText?.toJson()
        mapOfJson[Key.REF_QUESTION_MEDIA] = refQuestionMedia?.toJson()
        mapOfJson[Key.INSTRUCTION_TEXT] = instructionText?.toJson()
        mapOfJson[Key.SUPPLEMENTARY_TEXT] = supplementaryText?.toJson()
        // map { it } builds a new list of the same integers, so the returned map does not share
        // the entity's list object.
        mapOfJson[Key.SUPPLEMENTARY_CONDITION] = supplementaryCondition?.map { it }
        mapOfJson[Key.FLAG_CONDITION] = flagCondition?.map { it }
        mapOfJson[CDMQuestionSlider.Key.REF_RELATES_TO] = refRelatesTo?.toJson()
        mapOfJson[Key.NAME] = name?.toJson()
        mapOfJson[Key.REF_NAME_MEDIA] = refNameMedia?.toJson()
        mapOfJson[Key.BELONGS_TO] = belongsTo.toJson()
        mapOfJson[Key.ID] = id.toJson()
        mapOfJson[Key.REV] = rev
        mapOfJson[Key.LAST_MODIFIED] = lastModified?.toJson()
        mapOfJson[Key.ORIGINATOR] = originator?.toJson()
        mapOfJson[Key.DOCUMENT_STATE] = documentState?.toJson()
        mapOfJson[Key.SCHEMA] = schema.toJson()

        return mapOfJson
    }

    /**
     * Java serialisation writes a CDMSerialised in place of this object, holding the raw JSON
     * string of toJson together with the simple class name "CDMQuestionSlider".
     */
    override fun writeReplace(): Any = CDMSerialised(
        JsonExtensions.toRawJson(toJson())
            .toRawString(), CDMQuestionSlider::class.java.simpleName
    )

    /**
     * The JSON field names used by toJson. Reference keys carry a "ref_" prefix, and id and rev
     * are stored as "_id" and "_rev"; fromJsonStrict looks up these same strings literally.
     */
    @SuppressWarnings("KDocMissingDocumentation")
    object Key {
        const val MAX_VAL: String = "maxVal"
        const val DEFAULT_VAL: String = "defaultVal"
        const val LABELS: String = "labels"
        const val ANCHORED: String = "anchored"
        const val ANCHOR_LABEL: String = "anchorLabel"
        const val PREVIOUS_ANSWER_COMPARITIVE_FLAG_CONDITION: String =
            "previousAnswerComparitiveFlagCondition"
        const val QUESTION_TEXT: String = "questionText"
        const val REF_QUESTION_MEDIA: String = "ref_QuestionMedia"
        const val INSTRUCTION_TEXT: String = "instructionText"
        const val SUPPLEMENTARY_TEXT: String = "supplementaryText"
        const val SUPPLEMENTARY_CONDITION: String = "supplementaryCondition"
        const val FLAG_CONDITION: String = "flagCondition"
        const val REF_RELATES_TO: String = "ref_RelatesTo"
        const val NAME: String = "name"
        const val REF_NAME_MEDIA: String = "ref_NameMedia"
        const val BELONGS_TO = "belongsTo"
        const val ID: String = "_id"
        const val REV: String = "_rev"
        const val LAST_MODIFIED: String = "lastModified"
        const val ORIGINATOR: String = "originator"
        const val DOCUMENT_STATE: String = "documentState"
        const val SCHEMA: String = "schema"
    }

    companion object {

        private const val serialVersionUID: Long = 1L

        /**
         * Used only as the constructor default for anchored, so sliders built without that
         * argument are unanchored.
         */
        val DEFAULT_ANCHORED: Boolean = false

        /**
         * fromJsonStrict compares its schema and class with a persisted document's and parses its
         * version "1.0" to set the highest major version accepted.
         */
        @SuppressWarnings("KDocMissingDocumentation")
        val SCHEMA: CDMSchemaFor<CDMQuestionSlider> =
            CDMSchemaFor("Privario", "Questionnaire Element.Question.Slider", "1.0")
    }

}

/**
 * Builds a new slider in which every argument defaults to this instance's current value, so
 * callers name only what changes. Nested values are passed by reference and are not converted.
 * Because anchored defaults to this.anchored, a null stays null rather than reverting to
 * DEFAULT_ANCHORED.
 */
fun CDMQuestionSlider.copy(
    maxVal: Int? = this.maxVal,
    defaultVal: Int? = this.defaultVal,
    labels: List<CDMValue<CDMSliderLabel>>? = this.labels,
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
 * Decodes through the generic CDM.fromJson and then narrows the result. If the decoded entity is
 * not a CDMQuestionSlider, the result is Unrecognised, wrapping the original json with an
 * IncompatibleSchema cause that holds the entity's schema and SCHEMA.
 */
fun CDMQuestionSlider.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMQuestionSlider> =
    CDM.fromJson(json)
        .flatMap { entity ->
            (entity as? CDMQuestionSlider)?.asCDMValue
                ?: Unrecognised(
                    unrecognised = CDMUnrecognisedEntity(json),
                    cause = IncompatibleSchema(
                        schema = entity.schema,
                        expectedCompatibleWith = SCHEMA
                    )
                )
        }

/**
 * Works in two stages: a schema gate that accepts or rejects the document, then field-by-field
 * parsing of the possibly updated map.
 */
fun CDMQuestionSlider.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMQuestionSlider> =
    json
        .tryGetSchema()
        .flatMap {
            persistedSchema ->
            val version = CDMVersion.parse(SCHEMA.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Schema name and class must both match exactly; version is judged separately by major
            // number only.
            val compatible = persistedSchema.schema == SCHEMA.schema &&
                    persistedSchema.`class` == SCHEMA.`class`

            // Accepts persisted majors up to the current one. If "1.0" parses to major 1, then
            // "1.7" is accepted, "0.3" is accepted and "2.0" is rejected. Minor numbers never
            // cause a rejection.
            if (persistedVersion != null && version != null && compatible && persistedVersion.major <= version.major) {
                // The accepted map goes through updateJson before parsing, so parsing always sees
                // the result of that step.
                val compatibleJson = updateJson(json, persistedVersion)
                Recognised(compatibleJson)
            } else {
                // The untouched input json is kept in the Unrecognised result, with the persisted
                // schema set against SCHEMA as the cause.
                Unrecognised(
                    unrecognised = CDMUnrecognisedEntity(json),
                    cause = IncompatibleSchema(
                        schema = persistedSchema,
                        expectedCompatibleWith = SCHEMA
                    )
                )
            }
        }
    .flatMap { compatibleJson: Map<String, Any?> ->
        compatibleJson.parseJsonCdmValue {
            // For each optional field, ?.let gives null when the lookup returns null, so that
            // field reaches the constructor as null.
            val maxVal = tryLookupOptionalElement("maxVal")
                ?.let { Int.fromJson(it) }
            val defaultVal = tryLookupOptionalElement("defaultVal")
                ?.let { Int.fromJson(it) }
            // A null entry inside the labels array becomes Recognised(null) rather than being
            // dropped, so the positions of the other labels are kept.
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
            val refQuestionMedia = tryLookupOptionalElement("ref_QuestionMedia")
                ?.let { CDMOwnedIdentifier.fromJson<CDMMedia>(it) }
            val instructionText = tryLookupOptionalObject("instructionText")
                ?.let { CDMString.fromJson(it) }
            val supplementaryText = tryLookupOptionalObject("supplementaryText")
                ?.let { CDMString.fromJson(it) }
            val supplementaryCondition = tryLookupOptionalElementArray("supplementaryCondition")
                ?.map { Int.fromJson(it) }
            val flagCondition = tryLookupOptionalElementArray("flagCondition")
                ?.map { Int.fromJson(it) }
            val refRelatesTo = tryLookupOptionalElement("ref_RelatesTo")
                ?.let { CDMOwnedIdentifier.fromJson<CDMOwnedEntity>(it) }
            val name = tryLookupOptionalObject("name")
                ?.let { CDMString.fromJson(it) }
            val refNameMedia = tryLookupOptionalElement("ref_NameMedia")
                ?.let { CDMOwnedIdentifier.fromJson<CDMMedia>(it) }
            // belongsTo and _id use the non-optional lookups, unlike every other field, in line
            // with the constructor's two non-nullable identifiers.
            val belongsTo = CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(tryLookupElement("belongsTo"))
            val id = CDMRootIdentifier.fromJson<CDMQuestionSlider>(tryLookupElement("_id"))
            val rev = tryLookupOptionalElement("_rev")
                ?.let { String.fromJson(it) }
            val lastModified = tryLookupOptionalObject("lastModified")
                ?.let { CDMAuditData.fromJson(it) }
            val originator = tryLookupOptionalObject("originator")
                ?.let { CDMAuditData.fromJson(it) }
            val documentState = tryLookupOptionalElement("documentState")
                ?.let { CDMDocumentState.fromJson(it) }
            // Arguments are positional and must follow the constructor's parameter order exactly;
            // swapping two same-typed fields such as instructionText and supplementaryText would
            // compile and silently mix them up.
            CDMQuestionSlider(
                maxVal, defaultVal, labels, anchored, anchorLabel, previousAnswerComparitiveFlagCondition,
                questionText, refQuestionMedia, instructionText, supplementaryText, supplementaryCondition,
                flagCondition, refRelatesTo, name, refNameMedia, belongsTo, id, rev, lastModified, originator,
                documentState
            )
        }
    }


/**
 * Returns the input map unchanged for any fromSchemaVersion, so every version that fromJsonStrict
 * accepts is parsed exactly as stored.
 */
fun CDMQuestionSlider.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
