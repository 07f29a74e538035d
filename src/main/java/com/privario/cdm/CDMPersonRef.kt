/*
 * Models a person record that also carries an optional reference to another person's identifier,
 * passing every shared field to the CDMPerson constructor. Equality, hashing and JSON output all
 * cover the same field set, plus the schema. Java serialisation is routed through the JSON form.
 * Reading back has two paths. fromJson relies on the generic CDM dispatcher and then narrows the
 * result to this type. fromJsonStrict checks the schema itself, runs updateJson, then parses each
 * key. copy rebuilds an instance, with any argument left out taken from the receiver.
 */
package com.privario.cdm

/**
 * refPerson is the only property added on top of CDMPerson. id is overridden with a narrower type
 * argument, so it identifies this reference record rather than the referenced person.
 */
open class CDMPersonRef(
  val refPerson: CDMRootIdentifier<CDMPerson>? = null,
  givenName: String? = null,
  familyName: String? = null,
  otherName: String? = null,
  preferredName: String? = null,
  dateBirth: CDMDate? = null,
  dateDeath: CDMDate? = null,
  title: String? = null,
  gender: CDMEnumValue<CDMGender>? = null,
  suffix: String? = null,
  personRoles: List<CDMValue<CDMPersonRole>>? = DEFAULT_PERSON_ROLES,
  override val id: CDMRootIdentifier<CDMPersonRef>,
  rev: String? = null,
  lastModified: CDMValue<CDMAuditData>? = null,
  originator: CDMValue<CDMAuditData>? = null,
  documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMPerson(
  givenName,
  familyName,
  otherName,
  preferredName,
  dateBirth,
  dateDeath,
  title,
  gender,
  suffix,
  personRoles,
  id,
  rev,
  lastModified,
  originator,
  documentState
) {

  override val schema: CDMSchemaFor<CDMPersonRef> = SCHEMA

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing runtime classes means an instance of a subclass of this open class never equals a
    // plain CDMPersonRef. This keeps equals symmetric in both directions.
    if (javaClass != other?.javaClass) return false

    other as CDMPersonRef

    if (refPerson != other.refPerson) return false
    if (givenName != other.givenName) return false
    if (familyName != other.familyName) return false
    if (otherName != other.otherName) return false
    if (preferredName != other.preferredName) return false
    if (dateBirth != other.dateBirth) return false
    if (dateDeath != other.dateDeath) return false
    if (title != other.title) return false
    if (gender != other.gender) return false
    if (suffix != other.suffix) return false
    if (personRoles != other.personRoles) return false
    if (id != other.id) return false
    if (rev != other.rev) return false
    if (lastModified != other.lastModified) return false
    if (originator != other.originator) return false
    if (documentState != other.documentState) return false
    if (schema != other.schema) return false

    return true
  }

  override fun hashCode(): Int {
    // Hashes the same fields in the same order that equals compares them, so equal objects get
    // equal hashes. A null field contributes 0. id is non-null and is hashed directly.
    var result = refPerson?.hashCode() ?: 0
    result = 31 * result + (givenName?.hashCode() ?: 0)
    result = 31 * result + (familyName?.hashCode() ?: 0)
    result = 31 * result + (otherName?.hashCode() ?: 0)
    result = 31 * result + (preferredName?.hashCode() ?: 0)
    result = 31 * result + (dateBirth?.hashCode() ?: 0)
    result = 31 * result + (dateDeath?.hashCode() ?: 0)
    result = 31 * result + (title?.hashCode() ?: 0)
    result = 31 * result + (gender?.hashCode() ?: 0)
    result = 31 * result + (suffix?.hashCode() ?: 0)
    result = 31 * result + (personRoles?.hashCode() ?: 0)
    result = 31 * result + id.hashCode()
    result = 31 * result + (rev?.hashCode() ?: 0)
    result = 31 * result + (lastModified?.hashCode() ?: 0)
    result = 31 * result + (originator?.hashCode() ?: 0)
    result = 31 * result + (documentState?.hashCode() ?: 0)
    result = 31 * result + schema.hashCode()
    return result
  }

  /**
   * Every key is written even when its value is null, so an absent field appears as an explicit
   * null entry rather than a missing key. Nested values are converted through their own toJson,
   * and personRoles is converted element by element.
   */
  override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().also {
    it[Key.REF_PERSON] = refPerson?.toJson()
    it[Key.GIVEN_NAME] = givenName
    it[Key.FAMILY_NAME] = familyName
    it[Key.OTHER_NAME] = otherName
    it[Key.PREFERRED_NAME] = preferredName
    it[Key.DATE_BIRTH] = dateBirth?.toJson()
    it[Key.DATE_DEATH] = dateDeath?.toJson()
    it[Key.TITLE] = title
    it[Key.GENDER] = gender?.toJson()
    it[Key.SUFFIX] = suffix
    it[Key.PERSON_ROLES] = personRoles?.map { it.toJson() }
    it[Key.ID] = id.toJson()
    it[Key.REV] = rev
    it[Key.LAST_MODIFIED] = lastModified?.toJson()
    it[Key.ORIGINATOR] = originator?.toJson()
    it[Key.DOCUMENT_STATE] = documentState?.toJson()
    it[Key.SCHEMA] = schema.toJson()
  }

  /**
   * When Java-serialised, the object is replaced by a CDMSerialised. That holder carries the JSON
   * text and the simple class name, so the stream stores that holder instead of this object's
   * fields.
   */
  override fun writeReplace(): Any {

    return CDMSerialised(
      toJson().toRawJson().toRawString(),
      CDMPersonRef::class.java.simpleName
    )
  }

  companion object {

    val SCHEMA: CDMSchemaFor<CDMPersonRef> = CDMSchemaFor(
      "Privario",
      "Person.Ref",
      "1.1"
    )

    /**
     * Constructing a ref without personRoles yields this empty list rather than null. toJson then
     * writes an empty array for personRoles instead of null.
     */
    val DEFAULT_PERSON_ROLES = listOf<CDMValue<CDMPersonRole>>()

    private const val serialVersionUID: Long = 1L
  }

  object Key {

    /**
     * fromJsonStrict looks these names up with string literals instead of these constants.
     * Renaming a key here must be mirrored there, or the written JSON will no longer parse.
     */
    const val REF_PERSON = "ref_Person"
    const val GIVEN_NAME = "givenName"
    const val FAMILY_NAME = "familyName"
    const val OTHER_NAME = "otherName"
    const val PREFERRED_NAME = "preferredName"
    const val DATE_BIRTH = "dateBirth"
    const val DATE_DEATH = "dateDeath"
    const val TITLE = "title"
    const val GENDER = "gender"
    const val SUFFIX = "suffix"
    const val PERSON_ROLES = "personRoles"
    const val ID = "_id"
    const val REV = "_rev"
    const val LAST_MODIFIED = "lastModified"
    const val ORIGINATOR = "originator"
    const val DOCUMENT_STATE = "documentState"
    const val SCHEMA = "schema"
  }
}

/**
 * If CDM.fromJson yields some other entity type, the result is Unrecognised. It keeps the raw json
 * and an IncompatibleSchema pairing the schema that was found with this class's SCHEMA.
 */
public fun CDMPersonRef.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMPersonRef> =
    CDM.fromJson(json)
        .flatMap {
            (it as? CDMPersonRef)?.asCDMValue
                ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMPersonRef.SCHEMA))
        }

/**
 * Unlike fromJson, this path reads the schema from the json map directly and decides compatibility
 * itself before parsing any field.
 */
public fun CDMPersonRef.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMPersonRef> =
    json.tryGetSchema()
        .flatMap {
            // Allow schemas to be equal, otherwise allow backwards compatible deserialisation.
            val current = CDMVersion.parse(CDMPersonRef.SCHEMA.version)
            // Data is accepted when schema and class match and the stored major version is not
            // above the current one. For example, a stored major of 2 against the current major of
            // 1 is rejected.
            val target = CDMVersion.parse(it.version)
            if (target != null && current != null &&
                it.schema == CDMPersonRef.SCHEMA.schema && it.`class` == CDMPersonRef.SCHEMA.`class` &&
                target.major <= current.major
            ) {
                // Old schema compatible, attempt to deserialise.
                Recognised(CDMPersonRef.updateJson(json, target))
            } else {
                // Three cases end here: a schema or class mismatch, a newer major version, or a
                // version string that fails to parse into a non-null value.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it, CDMPersonRef.SCHEMA))
            }
        }
        .flatMap {
            // Each optional key maps to null when absent. Only _id is looked up as required.
            // lastModified and originator are read as nested objects. A null entry inside the
            // personRoles array becomes Recognised(null), so the entry is kept rather than
            // dropped.
            it.parseJsonCdmValue {
                CDMPersonRef(
                   refPerson = (tryLookupOptionalElement("ref_Person") as? Any?)?.let { element -> CDMRootIdentifier.fromJson(element) },
                   givenName = (tryLookupOptionalElement("givenName") as? Any?)?.let { element -> String.fromJson(element) },
                   familyName = (tryLookupOptionalElement("familyName") as? Any?)?.let { element -> String.fromJson(element) },
                   otherName = (tryLookupOptionalElement("otherName") as? Any?)?.let { element -> String.fromJson(element) },
                   preferredName = (tryLookupOptionalElement("preferredName") as? Any?)?.let { element -> String.fromJson(element) },
                   dateBirth = (tryLookupOptionalElement("dateBirth") as? Any?)?.let { element -> CDMDate.fromJson(element) },
                   dateDeath = (tryLookupOptionalElement("dateDeath") as? Any?)?.let { element -> CDMDate.fromJson(element) },
                   title = (tryLookupOptionalElement("title") as? Any?)?.let { element -> String.fromJson(element) },
                   gender = (tryLookupOptionalElement("gender") as? Any?)?.let { element -> CDMGender.fromJson(element) },
                   suffix = (tryLookupOptionalElement("suffix") as? Any?)?.let { element -> String.fromJson(element) },
                   personRoles = tryLookupOptionalObjectArray("personRoles")?.map { it?.let { value -> CDMPersonRole.fromJson(value) } ?: Recognised(null) },
                   id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                   rev = (tryLookupOptionalElement("_rev") as? Any?)?.let { element -> String.fromJson(element) },
                   lastModified = tryLookupOptionalObject("lastModified")?.let { element -> CDMAuditData.fromJson(element) },
                   originator = tryLookupOptionalObject("originator")?.let { element -> CDMAuditData.fromJson(element) },
                   documentState = (tryLookupOptionalElement("documentState") as? Any?)?.let { element -> CDMDocumentState.fromJson(element) },
                )
            }
        }

/**
 * Returns the input unchanged for every source version. Accepted older data is therefore parsed
 * exactly as stored.
 */
public fun CDMPersonRef.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> = json

/**
 * This is an extension function, not a data-class copy. It always constructs a plain CDMPersonRef,
 * so calling it on a subclass instance loses the subclass type.
 */
public fun CDMPersonRef.copy(
        refPerson: CDMRootIdentifier<out CDMPerson>? = this.refPerson,
        givenName: String? = this.givenName,
        familyName: String? = this.familyName,
        otherName: String? = this.otherName,
        preferredName: String? = this.preferredName,
        dateBirth: CDMDate? = this.dateBirth,
        dateDeath: CDMDate? = this.dateDeath,
        title: String? = this.title,
        gender: CDMEnumValue<out CDMGender>? = this.gender,
        suffix: String? = this.suffix,
        personRoles: List<CDMValue<out CDMPersonRole>>? = this.personRoles,
        id: CDMRootIdentifier<out CDMPersonRef> = this.id,
        rev: String? = this.rev,
        lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
        originator: CDMValue<out CDMAuditData>? = this.originator,
        documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState,
): CDMPersonRef = CDMPersonRef(
   refPerson = refPerson,
   givenName = givenName,
   familyName = familyName,
   otherName = otherName,
   preferredName = preferredName,
   dateBirth = dateBirth,
   dateDeath = dateDeath,
   title = title,
   gender = gender,
   suffix = suffix,
   personRoles = personRoles,
   id = id,
   rev = rev,
   lastModified = lastModified,
   originator = originator,
   documentState = documentState,
)
