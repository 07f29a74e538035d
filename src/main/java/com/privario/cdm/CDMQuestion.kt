/*
 * Models one questionnaire question: its question, instruction and supplementary texts, media and
 * relation references, and integer condition lists, plus the naming, ownership, identity,
 * revision, audit and document-state fields passed up to CDMQuestionnaireElement. Equality,
 * hashing and toJson all cover the same sixteen values, schema included, so equal objects produce
 * equal hashes and identical JSON maps. Java serialisation swaps the object for its raw JSON
 * string. The copy extension sends the three known subtypes to their own copy and builds a plain
 * CDMQuestion for anything else. fromJson decodes through the generic CDM entry point and then
 * checks the type, while fromJsonStrict checks the schema, passes the map through updateJson and
 * then reads each key itself.
 */
package com.privario.cdm

/**
 * Parameters take out-projected generic types so callers can pass values typed with subtypes. The
 * fields below cast them back to invariant types, and because generic arguments are erased only
 * the outer class is checked at runtime.
 */
open class CDMQuestion internal constructor(questionText: CDMValue<out CDMString>? = null, refQuestionMedia: CDMOwnedIdentifier<out CDMMedia>? = null, instructionText: CDMValue<out CDMString>? = null, supplementaryText: CDMValue<out CDMString>? = null, supplementaryCondition: List<Int>? = null, flagCondition: List<Int>? = null, refRelatesTo: CDMOwnedIdentifier<out CDMOwnedEntity>? = null, name: CDMValue<out CDMString>? = null, refNameMedia: CDMOwnedIdentifier<out CDMMedia>? = null, belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>, id: CDMRootIdentifier<out CDMQuestion>, rev: String? = null, lastModified: CDMValue<out CDMAuditData>? = null, originator: CDMValue<out CDMAuditData>? = null, documentState: CDMEnumValue<out CDMDocumentState>? = null) : CDMQuestionnaireElement(name, refNameMedia, belongsTo, id, rev, lastModified, originator, documentState) {

	/**
	 * Nullable casts keep a null argument as null instead of throwing.
	 */
	val questionText: CDMValue<CDMString>? = questionText as CDMValue<CDMString>?
	val refQuestionMedia: CDMOwnedIdentifier<CDMMedia>? = refQuestionMedia as CDMOwnedIdentifier<CDMMedia>?
	val instructionText: CDMValue<CDMString>? = instructionText as CDMValue<CDMString>?
	val supplementaryText: CDMValue<CDMString>? = supplementaryText as CDMValue<CDMString>?
	val supplementaryCondition: List<Int>? = supplementaryCondition
	/**
	 * Stored as passed in; equals, hashCode and toJson compare or emit it element by element
	 * through the List itself.
	 */
	val flagCondition: List<Int>? = flagCondition
	val refRelatesTo: CDMOwnedIdentifier<CDMOwnedEntity>? = refRelatesTo as CDMOwnedIdentifier<CDMOwnedEntity>?

	override fun equals(other: Any?): Boolean {
		// Identical references are equal without any field checks.
		if (this === other) return true
		// Compares exact runtime classes, so a subtype instance is never equal to a plain
		// CDMQuestion even when every shared field matches, and null fails here.
		if (javaClass != other?.javaClass) return false
		other as CDMQuestion
		if (questionText != other.questionText) return false
		if (refQuestionMedia != other.refQuestionMedia) return false
		if (instructionText != other.instructionText) return false
		if (supplementaryText != other.supplementaryText) return false
		if (supplementaryCondition != other.supplementaryCondition) return false
		if (flagCondition != other.flagCondition) return false
		if (refRelatesTo != other.refRelatesTo) return false
		if (name != other.name) return false
		if (refNameMedia != other.refNameMedia) return false
		if (belongsTo != other.belongsTo) return false
		if (id != other.id) return false
		if (rev != other.rev) return false
		if (lastModified != other.lastModified) return false
		if (originator != other.originator) return false
		if (documentState != other.documentState) return false
		// Schema is compared as well, so two objects differing only in schema are unequal.
		if (schema != other.schema) return false
		return true
	}

	override fun hashCode(): Int {
		// Folds each field into a running value by multiplying by 31 and adding the field hash,
		// with null counting as 0; for example, hashes 5 then 7 give 31*5+7 = 162 after two steps.
		var i = 0
		i = 31 * i + (questionText?.hashCode() ?: 0)
		i = 31 * i + (refQuestionMedia?.hashCode() ?: 0)
		i = 31 * i + (instructionText?.hashCode() ?: 0)
		i = 31 * i + (supplementaryText?.hashCode() ?: 0)
		i = 31 * i + (supplementaryCondition?.hashCode() ?: 0)
		i = 31 * i + (flagCondition?.hashCode() ?: 0)
		i = 31 * i + (refRelatesTo?.hashCode() ?: 0)
		i = 31 * i + (name?.hashCode() ?: 0)
		i = 31 * i + (refNameMedia?.hashCode() ?: 0)
		// belongsTo and id are non-null, so they are hashed directly without a null fallback.
		i = 31 * i + belongsTo.hashCode()
		i = 31 * i + id.hashCode()
		i = 31 * i + (rev?.hashCode() ?: 0)
		i = 31 * i + (lastModified?.hashCode() ?: 0)
		i = 31 * i + (originator?.hashCode() ?: 0)
		i = 31 * i + (documentState?.hashCode() ?: 0)
		// Includes schema to stay consistent with equals, which also compares it.
		i = 31 * i + schema.hashCode()
		return i
	}

	/**
	 * Every key is always written, and a null field is stored as a null value instead of leaving
	 * its key out.
	 */
	override fun toJson(): Map<String, Any?> {
		val m = mutableMapOf<String, Any?>()
		m[Key.QUESTION_TEXT] = questionText?.toJson()
		m[Key.REF_QUESTION_MEDIA] = refQuestionMedia?.toJson()
		m[Key.INSTRUCTION_TEXT] = instructionText?.toJson()
		m[Key.SUPPLEMENTARY_TEXT] = supplementaryText?.toJson()
		// toList puts a fresh list into the map, so later changes to the map's list do not touch
		// this field.
		m[Key.SUPPLEMENTARY_CONDITION] = supplementaryCondition?.toList()
		m[Key.FLAG_CONDITION] = flagCondition?.toList()
		m[Key.REF_RELATES_TO] = refRelatesTo?.toJson()
		m[Key.NAME] = name?.toJson()
		m[Key.REF_NAME_MEDIA] = refNameMedia?.toJson()
		m[Key.BELONGS_TO] = belongsTo.toJson()
		m[Key.ID] = id.toJson()
		// rev is already a plain String and goes into the map unchanged.
		m[Key.REV] = rev
		m[Key.LAST_MODIFIED] = lastModified?.toJson()
		m[Key.ORIGINATOR] = originator?.toJson()
		m[Key.DOCUMENT_STATE] = documentState?.toJson()
		m[Key.SCHEMA] = schema.toJson()
		return m
	}

	/**
	 * fromJsonStrict looks up these same strings as literals, so renaming a key here means
	 * changing the matching lookup there too.
	 */
	object Key {
		const val QUESTION_TEXT = "questionText"
		const val REF_QUESTION_MEDIA = "ref_QuestionMedia"
		const val INSTRUCTION_TEXT = "instructionText"
		const val SUPPLEMENTARY_TEXT = "supplementaryText"
		const val SUPPLEMENTARY_CONDITION = "supplementaryCondition"
		const val FLAG_CONDITION = "flagCondition"
		const val REF_RELATES_TO = "ref_RelatesTo"
		const val NAME = "name"
		const val REF_NAME_MEDIA = "ref_NameMedia"
		const val BELONGS_TO = "belongsTo"
		const val ID = "_id"
		const val REV = "_rev"
		const val LAST_MODIFIED = "lastModified"
		const val ORIGINATOR = "originator"
		const val DOCUMENT_STATE = "documentState"
		const val SCHEMA = "schema"
	}

	/**
	 * Narrows the inherited id to identify a CDMQuestion, using the same erased generic cast as
	 * the fields above.
	 */
	override val id: CDMRootIdentifier<CDMQuestion> = id as CDMRootIdentifier<CDMQuestion>

	/**
	 * Every instance reports the shared companion SCHEMA, and toJson writes that value under the
	 * schema key.
	 */
	override val schema: CDMSchemaFor<CDMQuestion> = SCHEMA

	companion object {
		/**
		 * fromJsonStrict compares incoming JSON with the schema name and class given here and with
		 * the major part of this version string.
		 */
		val SCHEMA: CDMSchemaFor<CDMQuestion> = CDMSchemaFor("Privario", "Questionnaire Element.Question", "1.0")
		/**
		 * Fixed serial version for the Java serialisation that writeReplace takes over.
		 */
		private const val serialVersionUID = 1L
	}

	// Java serialisation goes through the raw JSON string form
	override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMQuestion")

}

/**
 * Creates a new copy of this [CDMQuestion] with updated values.
 *
 * Known question subtypes are copied through their own `copy`, keeping their specific fields.
 */
public fun CDMQuestion.copy(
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
    id: CDMRootIdentifier<CDMQuestion> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
) = when (this) {
    is CDMQuestionSlider -> copy(
        maxVal, defaultVal, labels, anchored, anchorLabel, previousAnswerComparitiveFlagCondition,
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
    is CDMQuestionText -> copy(
        questionText, refQuestionMedia, instructionText, supplementaryText, supplementaryCondition,
        flagCondition, refRelatesTo, name, refNameMedia, belongsTo, id.value.toCdmIdentifier(), rev, lastModified,
        originator, documentState
    )
    is CDMQuestionSingleChoice -> copy(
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
    else -> CDMQuestion(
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
    )
}

/**
 * Attempts to parse a new instance of [CDMQuestion] based on the [json].
 *
 * If the parsed entity is not a [CDMQuestion], an [Unrecognised] value with an [IncompatibleSchema] error is returned.
 */
public fun CDMQuestion.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMQuestion> {
    // The generic decoder works out the entity type, and flatMap runs the type check only when
    // that decoding produced a value.
    return CDM.fromJson(json).flatMap {
        // A successful parse of some other entity is turned into Unrecognised, keeping the
        // original json and naming both schemas in the error.
        when (it) {
            is CDMQuestion -> it.asCDMValue
            else -> Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(it.schema, CDMQuestion.SCHEMA)
            )
        }
    }
}

/**
 * Attempts to parse a new instance of [CDMQuestion] based on the [json].
 *
 * Verifies schema information before parsing the actual object type.
 *
 * If the schema is not compatible, an [Unrecognised] value with an [IncompatibleSchema] error is returned.
 */
public fun CDMQuestion.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMQuestion> {
    // A missing or unreadable schema stops here, before any field lookups run.
    return json.tryGetSchema().flatMap { jsonSchema ->
        val expectedSchema = CDMQuestion.SCHEMA
        // Parsing can give null, and a null on either side makes the schema incompatible instead
        // of throwing.
        val expectedVersion = CDMVersion.parse(expectedSchema.version)
        val jsonVersion = CDMVersion.parse(jsonSchema.version)
        // Name and class must match exactly, but only the major version is limited and the minor
        // part is ignored; against 1.0, JSON at 1.3 or 0.9 passes while 2.0 fails.
        val isCompatibleSchema = jsonSchema.schema == expectedSchema.schema
                && jsonSchema.`class` == expectedSchema.`class`
                && jsonVersion != null
                && expectedVersion != null
                && jsonVersion.major <= expectedVersion.major

        // A compatible schema is sent on to updateJson so older JSON can be migrated before the
        // fields are read.
        when {
            // The non-null assertion cannot throw here, since isCompatibleSchema already requires
            // jsonVersion to be non-null.
            isCompatibleSchema -> Recognised(CDMQuestion.updateJson(json, jsonVersion!!))
            else -> Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(jsonSchema, expectedSchema)
            )
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Optional keys go through tryLookupOptional lookups, so a missing key leaves that
            // field null, while belongsTo and _id use tryLookupElement and are required.
            CDMQuestion(
                questionText = tryLookupOptionalObject("questionText")?.let {
                    // Text fields are read as JSON objects and decoded into CDMString.
                    CDMString.fromJson(it)
                },
                refQuestionMedia = tryLookupOptionalElement("ref_QuestionMedia")?.let {
                    // References are read as single elements, not objects, before being decoded
                    // into identifiers.
                    CDMOwnedIdentifier.fromJson(it)
                },
                instructionText = tryLookupOptionalObject("instructionText")?.let {
                    CDMString.fromJson(it)
                },
                supplementaryText = tryLookupOptionalObject("supplementaryText")?.let {
                    CDMString.fromJson(it)
                },
                supplementaryCondition = tryLookupOptionalElementArray("supplementaryCondition")?.let {
                    // Each array element is converted through Int.fromJson, and the mapped list
                    // becomes the condition field.
                    it.map { value -> Int.fromJson(value) }
                },
                flagCondition = tryLookupOptionalElementArray("flagCondition")?.let {
                    it.map { value -> Int.fromJson(value) }
                },
                refRelatesTo = tryLookupOptionalElement("ref_RelatesTo")?.let {
                    CDMOwnedIdentifier.fromJson(it)
                },
                name = tryLookupOptionalObject("name")?.let {
                    CDMString.fromJson(it)
                },
                refNameMedia = tryLookupOptionalElement("ref_NameMedia")?.let {
                    CDMOwnedIdentifier.fromJson(it)
                },
                belongsTo = CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let {
                    // Audit fields are JSON objects decoded with CDMAuditData.fromJson, the same
                    // type toJson writes for lastModified and originator.
                    CDMAuditData.fromJson(it)
                },
                originator = tryLookupOptionalObject("originator")?.let {
                    CDMAuditData.fromJson(it)
                },
                documentState = tryLookupOptionalElement("documentState")?.let {
                    // Document state is read as a single element and decoded into the enum value.
                    CDMDocumentState.fromJson(it)
                }
            )
        }
    }
}

/**
 * Updates a schema's [json] from [fromSchemaVersion]; no migrations exist, so [json] is returned unchanged.
 */
public fun CDMQuestion.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    // Returns the same map for every fromSchemaVersion, so whatever passes the schema check is
    // parsed exactly as it arrived.
    return json
}
