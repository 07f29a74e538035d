/*
 * Models a person record: name parts, birth and death dates, title, gender, suffix and roles, plus
 * the id, revision, audit and document-state fields handed up to CDMIdentifiableEntity. equals and
 * hashCode walk the same sixteen properties in the same order, so objects that are equal always
 * hash alike. toJson turns the object into a map keyed by the Key constants, and nested values
 * convert through their own toJson. writeReplace builds on that map, swapping the object for a
 * CDMSerialised that holds the JSON text tagged "CDMPerson".
 */
package com.privario.cdm

open class CDMPerson(
    val givenName: String? = null,
    val familyName: String? = null,
    val otherName: String? = null,
    val preferredName: String? = null,
    val dateBirth: CDMDate? = null,
    val dateDeath: CDMDate? = null,
    val title: String? = null,
    gender: CDMEnumValue<CDMGender>? = null,
    val suffix: String? = null,
    personRoles: List<CDMValue<CDMPersonRole>>? = DEFAULT_PERSON_ROLES,
    id: CDMRootIdentifier<CDMPerson>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMIdentifiableEntity(id, rev, lastModified, originator, documentState) {

    val gender: CDMEnumValue<CDMGender>? = gender

    /**
     * The default is an empty list, but a caller may pass null explicitly; toJson then writes null
     * under personRoles rather than an empty array.
     */
    val personRoles: List<CDMValue<CDMPersonRole>>? = personRoles

    /**
     * Overrides the parent's id with the person-typed root identifier from the constructor.
     */
    override val id: CDMRootIdentifier<CDMPerson> = id as CDMRootIdentifier

    /**
     * Every instance reports the companion SCHEMA, so it appears in each toJson map and takes part
     * in equals and hashCode.
     */
    override val schema: CDMSchemaFor<CDMPerson> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison means an instance of a subclass of this open class never equals a
        // plain CDMPerson, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMPerson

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
        // Starts at 0 and folds in each field with multiplier 31, with null counting as 0; with
        // only givenName "a" (hash 97) set, the first step gives 97 and the next null field gives
        // 31*97 = 3007.
        var result = 0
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
        // id is non-null, so it is hashed directly without a null fallback.
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Every key is always written; a null property becomes a null value in the map rather than a
     * missing key.
     */
    override fun toJson(): Map<String, Any?> =
        mutableMapOf<String, Any?>().apply {
            put(Key.GIVEN_NAME, givenName)
            put(Key.FAMILY_NAME, familyName)
            put(Key.OTHER_NAME, otherName)
            put(Key.PREFERRED_NAME, preferredName)
            put(Key.DATE_BIRTH, dateBirth?.toJson())
            put(Key.DATE_DEATH, dateDeath?.toJson())
            put(Key.TITLE, title)
            put(Key.GENDER, gender?.let { it.toJson() })
            put(Key.SUFFIX, suffix)
            // Each role is converted separately; a null list stays null and an empty list stays
            // empty.
            put(Key.PERSON_ROLES, personRoles?.map { it.toJson() })
            put(Key.ID, id.toJson())
            put(Key.REV, rev)
            put(Key.LAST_MODIFIED, lastModified?.toJson())
            put(Key.ORIGINATOR, originator?.toJson())
            put(Key.DOCUMENT_STATE, documentState?.toJson())
            put(Key.SCHEMA, schema.toJson())
        }

    /**
     * JSON field names; the identifier and revision use the underscore-prefixed "_id" and "_rev".
     */
    object Key {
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

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Schema descriptor shared by all instances, emitted under the schema key and compared in
         * equals.
         */
        val SCHEMA: CDMSchemaFor<CDMPerson> = CDMSchemaFor("Privario", "Person", "1.3")
        /**
         * One shared immutable empty list serves as the default for every instance that omits
         * roles.
         */
        val DEFAULT_PERSON_ROLES: List<CDMValue<CDMPersonRole>> = emptyList()
    }

    /**
     * Java serialisation writes this CDMSerialised in place of the object, carrying the JSON as a
     * raw string plus a type tag.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMPerson")
}
