package com.privario.cdm

open class CDMQuestion internal constructor(questionText: CDMValue<out CDMString>? = null, refQuestionMedia: CDMOwnedIdentifier<out CDMMedia>? = null, instructionText: CDMValue<out CDMString>? = null, supplementaryText: CDMValue<out CDMString>? = null, supplementaryCondition: List<Int>? = null, flagCondition: List<Int>? = null, refRelatesTo: CDMOwnedIdentifier<out CDMOwnedEntity>? = null, name: CDMValue<out CDMString>? = null, refNameMedia: CDMOwnedIdentifier<out CDMMedia>? = null, belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>, id: CDMRootIdentifier<out CDMQuestion>, rev: String? = null, lastModified: CDMValue<out CDMAuditData>? = null, originator: CDMValue<out CDMAuditData>? = null, documentState: CDMEnumValue<out CDMDocumentState>? = null) : CDMQuestionnaireElement(name, refNameMedia, belongsTo, id, rev, lastModified, originator, documentState) {

	/**
	 * Unchecked casts drop the out projection that the constructor accepts, so callers may pass
	 * values typed with subtypes while the properties expose the plain type.
	 */
	val questionText: CDMValue<CDMString>? = questionText as CDMValue<CDMString>?
	val refQuestionMedia: CDMOwnedIdentifier<CDMMedia>? = refQuestionMedia as CDMOwnedIdentifier<CDMMedia>?
	val instructionText: CDMValue<CDMString>? = instructionText as CDMValue<CDMString>?
	val supplementaryText: CDMValue<CDMString>? = supplementaryText as CDMValue<CDMString>?
	val supplementaryCondition: List<Int>? = supplementaryCondition
	val flagCondition: List<Int>? = flagCondition
	val refRelatesTo: CDMOwnedIdentifier<CDMOwnedEntity>? = refRelatesTo as CDMOwnedIdentifier<CDMOwnedEntity>?

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		// Exact class match, not an is-check, so a subclass instance never equals a plain
		// CDMQuestion even with identical fields, which keeps equals symmetric across the open
		// hierarchy.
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
		// Schema is compared too, so two objects with equal fields but different schema name or
		// version are not equal.
		if (schema != other.schema) return false
		return true
	}

	/**
	 * Folds every field that equals compares, in the same order, with null counting as 0, so equal
	 * objects always hash alike; a field added to equals must be added here as well.
	 */
	override fun hashCode(): Int {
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
		i = 31 * i + belongsTo.hashCode()
		i = 31 * i + id.hashCode()
		i = 31 * i + (rev?.hashCode() ?: 0)
		i = 31 * i + (lastModified?.hashCode() ?: 0)
		i = 31 * i + (originator?.hashCode() ?: 0)
		i = 31 * i + (documentState?.hashCode() ?: 0)
		i = 31 * i + schema.hashCode()
		return i
	}

	/**
	 * Every key is always written, with null for absent optional fields, so readers can tell a
	 * missing key apart from an unset value.
	 */
	override fun toJson(): Map<String, Any?> {
		val m = mutableMapOf<String, Any?>()
		m[Key.QUESTION_TEXT] = questionText?.toJson()
		m[Key.REF_QUESTION_MEDIA] = refQuestionMedia?.toJson()
		m[Key.INSTRUCTION_TEXT] = instructionText?.toJson()
		m[Key.SUPPLEMENTARY_TEXT] = supplementaryText?.toJson()
		// Copies the lists, so a later change to the map does not reach the question's own lists.
		m[Key.SUPPLEMENTARY_CONDITION] = supplementaryCondition?.toList()
		m[Key.FLAG_CONDITION] = flagCondition?.toList()
		m[Key.REF_RELATES_TO] = refRelatesTo?.toJson()
		m[Key.NAME] = name?.toJson()
		m[Key.REF_NAME_MEDIA] = refNameMedia?.toJson()
		m[Key.BELONGS_TO] = belongsTo.toJson()
		m[Key.ID] = id.toJson()
		m[Key.REV] = rev
		m[Key.LAST_MODIFIED] = lastModified?.toJson()
		m[Key.ORIGINATOR] = originator?.toJson()
		m[Key.DOCUMENT_STATE] = documentState?.toJson()
		m[Key.SCHEMA] = schema.toJson()
		return m
	}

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
		/**
		 * Underscored id and rev keys are stored as written; changing any key string here breaks
		 * reading previously stored JSON.
		 */
		const val ID = "_id"
		const val REV = "_rev"
		const val LAST_MODIFIED = "lastModified"
		const val ORIGINATOR = "originator"
		const val DOCUMENT_STATE = "documentState"
		const val SCHEMA = "schema"
	}

	/**
	 * Narrows the id declared with an out projection to the exact type; the cast is unchecked, so
	 * a wrong type argument is not caught here.
	 */
	override val id: CDMRootIdentifier<CDMQuestion> = id as CDMRootIdentifier<CDMQuestion>

	override val schema: CDMSchemaFor<CDMQuestion> = SCHEMA

	companion object {
		/**
		 * Every instance shares this schema; the name and version given here are also written to
		 * JSON by toJson and compared in equals.
		 */
		val SCHEMA: CDMSchemaFor<CDMQuestion> = CDMSchemaFor("Privario", "Questionnaire Element.Question", "1.0")
		private const val serialVersionUID = 1L
	}

	// Java serialisation goes through the raw JSON string form
	override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMQuestion")

}
