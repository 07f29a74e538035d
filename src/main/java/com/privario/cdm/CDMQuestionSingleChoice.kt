/*
 * Models a single-choice question: a CDMQuestion that adds a nullable list of option values, with
 * value equality, a JSON map form and a serialized form. equals and hashCode cover the same
 * seventeen properties in the same order, inherited ones included, so equal instances hash alike.
 * toJson writes every property under the names in Key, and writeReplace stores that JSON as raw
 * text inside a CDMSerialised tagged with the class name. Only belongsTo and id are required;
 * every other argument defaults to null.
 */
package com.privario.cdm

open class CDMQuestionSingleChoice constructor(
  val options: List<CDMValue<CDMString>>? = null,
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
  override val id: CDMRootIdentifier<CDMQuestionSingleChoice>,
  rev: String? = null,
  lastModified: CDMValue<CDMAuditData>? = null,
  originator: CDMValue<CDMAuditData>? = null,
  documentState: CDMEnumValue<CDMDocumentState>? = null

) : CDMQuestion(questionText, refQuestionMedia, instructionText, supplementaryText,
      supplementaryCondition, flagCondition, refRelatesTo, name, refNameMedia, belongsTo, id, rev,
      lastModified, originator, documentState) {

  /**
   * Always the shared companion SCHEMA, so every instance of this class carries the same schema
   * object.
   */
  override val schema: CDMSchemaFor<CDMQuestionSingleChoice> = SCHEMA;

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Demands the exact same runtime class, so an instance of a subclass of this open class is
    // never equal to a plain CDMQuestionSingleChoice, even with identical values.
    if (javaClass != other?.javaClass) return false
    other as CDMQuestionSingleChoice
    if (options != other.options) return false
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
    if (schema != other.schema) return false
    return true
  }

  /**
   * Folds each property as result = 31 * result + hash, with null counting as 0. Because only the
   * required belongsTo, id and schema add nonzero terms when everything else is null, instances
   * differing only in null fields still hash differently.
   */
  override fun hashCode(): Int {
    var result = 0
    result = 31 * result + (options?.hashCode() ?: 0)
    result = 31 * result + (questionText?.hashCode() ?: 0)
    result = 31 * result + (refQuestionMedia?.hashCode() ?: 0)
    result = 31 * result + (instructionText?.hashCode() ?: 0)
    result = 31 * result + (supplementaryText?.hashCode() ?: 0)
    result = 31 * result + (supplementaryCondition?.hashCode() ?: 0)
    result = 31 * result + (flagCondition?.hashCode() ?: 0)
    result = 31 * result + (refRelatesTo?.hashCode() ?: 0)
    result = 31 * result + (name?.hashCode() ?: 0)
    result = 31 * result + (refNameMedia?.hashCode() ?: 0)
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
   * Every key is put even when its value is null, so the map always holds all seventeen entries
   * and absent values appear as explicit nulls rather than missing keys.
   */
  override fun toJson(): Map<String, Any?> {
    val json = mutableMapOf<String, Any?>()
    // Each option is converted through its own toJson, giving a list of nested maps; a null
    // options list stays null instead of becoming an empty list.
    json.put(Key.OPTIONS, options?.map { it.toJson() })
    json.put(Key.QUESTION_TEXT, questionText?.toJson())
    json.put(Key.REF_QUESTION_MEDIA, refQuestionMedia?.toJson())
    json.put(Key.INSTRUCTION_TEXT, instructionText?.toJson())
    json.put(Key.SUPPLEMENTARY_TEXT, supplementaryText?.toJson())
    // map { it } copies the Ints into a new list, so later edits to the returned map's list do not
    // touch this object's list.
    json.put(Key.SUPPLEMENTARY_CONDITION, supplementaryCondition?.map { it })
    json.put(Key.FLAG_CONDITION, flagCondition?.map { it })
    json.put(Key.REF_RELATES_TO, refRelatesTo?.toJson())
    json.put(Key.NAME, name?.toJson())
    json.put(Key.REF_NAME_MEDIA, refNameMedia?.toJson())
    json.put(Key.BELONGS_TO, belongsTo.toJson())
    json.put(Key.ID, id.toJson())
    json.put(Key.REV, rev)
    json.put(Key.LAST_MODIFIED, lastModified?.toJson())
    json.put(Key.ORIGINATOR, originator?.toJson())
    json.put(Key.DOCUMENT_STATE, documentState?.toJson())
    json.put(Key.SCHEMA, schema.toJson())
    return json
  }

  companion object {
    private const val serialVersionUID = 1L;

    /**
     * Names the schema by its owner, type path and version.
     */
    val SCHEMA = CDMSchemaFor<CDMQuestionSingleChoice>("Privario",
          "Questionnaire Element.Question.Choice", "1.0")
  }

  /**
   * Replaces this object with a CDMSerialised carrying the JSON text and the class name, so the
   * serialized form is the JSON map rather than the object's fields.
   */
  override fun writeReplace(): Any {
    return CDMSerialised(toJson().toRawJson().toRawString(), "CDMQuestionSingleChoice")
  }

  /**
   * JSON field names used by toJson; the identifier and revision are stored under the
   * underscore-prefixed keys "_id" and "_rev".
   */
  object Key {
    const val OPTIONS = "options"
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
}
