/*
 * Holds one account settings record: the user reference, username, display name, locale,
 * verification flag, invitation status and optional jurisdiction country. It also carries the
 * ownership, id, revision, audit and state fields, which are handed up to CDMOwnedEntity. Values
 * are fixed at construction, and equals and hashCode compare and hash them field by field. toJson
 * writes them to a map under the names in Key, and writeReplace turns that map into a text form
 * tagged with the class name.
 */
package com.privario.cdm

/**
 * Only refUser, username, belongsTo and id are required; every other argument defaults to null,
 * and the last six are forwarded unchanged to CDMOwnedEntity.
 */
open class CDMAccountSettings(
    refJurisdictionCountry: CDMRootIdentifier<out CDMCountry>? = null,
    refUser: CDMRootIdentifier<out CDMIdentifiableEntity>,
    username: String,
    displayName: String? = null,
    locale: String? = null,
    verified: Boolean? = null,
    invitationStatus: CDMEnumValue<out CDMAccountInvitationStatus>? = null,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    id: CDMRootIdentifier<out CDMAccountSettings>,
    rev: String? = null,
    lastModified: CDMValue<out CDMAuditData>? = null,
    originator: CDMValue<out CDMAuditData>? = null,
    documentState: CDMEnumValue<out CDMDocumentState>? = null
) : CDMOwnedEntity(
    belongsTo, id, rev, lastModified, originator, documentState
) {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Shared by every instance through the schema property and written under the schema key,
         * so every record of this type carries the same schema description.
         */
        val SCHEMA = CDMSchemaFor<CDMAccountSettings>("Privario", "Account Settings", "1.2")
    }

    /**
     * JSON field names used by toJson; the ref_ prefix and the leading underscore on _id and _rev
     * are part of the written format, so editing a constant changes the output.
     */
    object Key {
        const val REF_JURISDICTION_COUNTRY = "ref_JurisdictionCountry"
        const val REF_USER = "ref_User"
        const val USERNAME = "username"
        const val DISPLAY_NAME = "displayName"
        const val LOCALE = "locale"
        const val VERIFIED = "verified"
        const val INVITATION_STATUS = "invitationStatus"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    val refJurisdictionCountry: CDMRootIdentifier<out CDMCountry>?= refJurisdictionCountry
    val refUser: CDMRootIdentifier<out CDMIdentifiableEntity> = refUser
    val username: String = username
    val displayName: String? = displayName
    val locale: String? = locale
    val verified: Boolean? = verified
    val invitationStatus: CDMEnumValue<out CDMAccountInvitationStatus>? = invitationStatus

    /**
     * Narrows the inherited id to an identifier of this type.
     */
    override val id: CDMRootIdentifier<out CDMAccountSettings> = id
    override val schema: CDMSchemaFor<CDMAccountSettings> = SCHEMA
    /**
     * Compares runtime classes, so a subclass instance never equals a plain CDMAccountSettings
     * even when every field matches; all thirteen constructor values plus schema must be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMAccountSettings

        if (refJurisdictionCountry != other.refJurisdictionCountry) return false
        if (refUser != other.refUser) return false
        if (username != other.username) return false
        if (displayName != other.displayName) return false
        if (locale != other.locale) return false
        if (verified != other.verified) return false
        if (invitationStatus != other.invitationStatus) return false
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
     * Mixes the same fourteen values as equals, in the same order, multiplying by 31 at each step
     * and using 0 for nulls, so objects that are equal get the same hash.
     */
    override fun hashCode(): Int {
        var result = refJurisdictionCountry?.hashCode() ?: 0
        result = 31 * result + refUser.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + (locale?.hashCode() ?: 0)
        result = 31 * result + (verified?.hashCode() ?: 0)
        result = 31 * result + (invitationStatus?.hashCode() ?: 0)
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
     * Every key is always present: a null property becomes an explicit null entry rather than
     * being left out, for example locale = null gives "locale" -> null. Nested identifiers, values
     * and enums are converted with their own toJson.
     */
    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()
        json[Key.REF_JURISDICTION_COUNTRY] = refJurisdictionCountry?.toJson()
        json[Key.REF_USER] = refUser.toJson()
        json[Key.USERNAME] = username
        json[Key.DISPLAY_NAME] = displayName
        json[Key.LOCALE] = locale
        json[Key.VERIFIED] = verified
        json[Key.INVITATION_STATUS] = invitationStatus?.toJson()
        json[Key.BELONGS_TO] = belongsTo.toJson()
        json[Key.ID] = id.toJson()
        json[Key.REV] = rev
        json[Key.LAST_MODIFIED] = lastModified?.toJson()
        json[Key.ORIGINATOR] = originator?.toJson()
        json[Key.DOCUMENT_STATE] = documentState?.toJson()
        json[Key.SCHEMA] = schema.toJson()

        return json
    }
    /**
     * Renders the toJson map to a raw string and pairs it with the class name, so the serialised
     * form follows the Key names above.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMAccountSettings")
}
