/*
 * Models an address document as an identifiable entity with seven optional text fields on top of
 * the inherited id, revision, audit and state values. It gives it value equality and a JSON map
 * form, and routes Java serialisation through that map. equals and hashCode use the same thirteen
 * values. toJson emits exactly those values under the names in Key, so equality and the JSON form
 * stay in step.
 */
package com.privario.cdm

/**
 * A representation of the Privario.Address document schema.
 */
open class CDMAddress(
    val addressLine1: String? = null,
    val addressLine2: String? = null,
    val city: String? = null,
    val state: String? = null,
    val country: String? = null,
    val countryCode: String? = null,
    val postalCode: String? = null,
    id: CDMRootIdentifier<CDMAddress>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
): CDMIdentifiableEntity(id, rev, lastModified, originator, documentState) {

    /**
     * Every CDMAddress reports the companion SCHEMA, and toJson writes it under the schema key.
     */
    override val schema = SCHEMA

    companion object {
        private const val serialVersionUID = 1L

        /**
         * The schema for CDMAddress
         */
        val SCHEMA = CDMSchemaFor<CDMAddress>("Privario", "Address", "1.3")
    }

    /**
     * Narrows the inherited id to an identifier typed to CDMAddress; the same object is also
     * passed to the base constructor.
     */
    override val id: CDMRootIdentifier<CDMAddress> = id

    /**
     * These are the JSON property names toJson writes. fromJsonStrict in CDMAddressKt reads the
     * same names as literal strings, so a rename here must be matched there.
     */
    object Key {
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"

        const val ADDRESS_LINE1 = "addressLine1"
        const val ADDRESS_LINE2 = "addressLine2"
        const val CITY = "city"
        const val STATE = "state"
        const val COUNTRY = "country"
        const val COUNTRY_CODE = "countryCode"
        const val POSTAL_CODE = "postalCode"
    }

    /**
     * The exact runtime class must match, so a subclass instance never equals a plain CDMAddress.
     * rev and audit data are compared too, so two revisions of one document are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CDMAddress
        if (addressLine1 != other.addressLine1) return false
        if (addressLine2 != other.addressLine2) return false
        if (city != other.city) return false
        if (state != other.state) return false
        if (country != other.country) return false
        if (countryCode != other.countryCode) return false
        if (postalCode != other.postalCode) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false
        return true
    }

    /**
     * Starts from addressLine1's hash, with 0 for null, then for each later field multiplies by 31
     * and adds its hash. For example, two null address lines still give 0 after two steps.
     */
    override fun hashCode(): Int {
        var result = addressLine1?.hashCode() ?: 0
        result = 31 * result + (addressLine2?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (postalCode?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * Each plus returns a new map that keeps insertion order. Null fields stay as keys with null
     * values rather than being dropped, and nested values use their own toJson.
     */
    override fun toJson(): Map<String, Any?> =
        mapOf<String, Any?>()
            .plus(Pair(Key.ADDRESS_LINE1, addressLine1))
            .plus(Pair(Key.ADDRESS_LINE2, addressLine2))
            .plus(Pair(Key.CITY, city))
            .plus(Pair(Key.STATE, state))
            .plus(Pair(Key.COUNTRY, country))
            .plus(Pair(Key.COUNTRY_CODE, countryCode))
            .plus(Pair(Key.POSTAL_CODE, postalCode))
            .plus(Pair(Key.ID, id.toJson()))
            .plus(Pair(Key.REV, rev))
            .plus(Pair(Key.LAST_MODIFIED, lastModified?.toJson()))
            .plus(Pair(Key.ORIGINATOR, originator?.toJson()))
            .plus(Pair(Key.DOCUMENT_STATE, documentState?.toJson()))
            .plus(Pair(Key.SCHEMA, schema.toJson()))

    /**
     * Java serialisation writes a CDMSerialised holding the JSON text and a class-name tag instead
     * of this object's fields.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMAddress")
}
