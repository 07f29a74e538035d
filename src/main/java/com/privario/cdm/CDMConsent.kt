package com.privario.cdm

open class CDMConsent(
    val status: CDMEnumValue<CDMConsentStatus>? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMConsent>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(
    belongsTo = belongsTo,
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState
) {
    object Key {
        const val STATUS = "status"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val BELONGS_TO = "belongsTo"
        const val SCHEMA = "schema"
    }

    override val schema: CDMSchemaFor<CDMConsent> = SCHEMA

    companion object {
        private const val serialVersionUID: Long = 1L

        /**
         * Version "1.3" is what fromJsonStrict-style checks compare the persisted major version
         * against.
         */
        val SCHEMA: CDMSchemaFor<CDMConsent> = CDMSchemaFor("Privario", "Consent", "1.3")
    }

    /**
     * The javaClass check makes a subclass instance never equal to a plain CDMConsent, even with
     * identical fields, since the class is open.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMConsent

        if (status != other.status) return false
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
     * Covers the same fields as equals, with null counted as 0, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = status?.hashCode() ?: 0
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
     * Unknown enum values are written back as their raw string, and null fields stay as keys
     * mapped to null.
     */
    override fun toJson(): Map<String, Any?> = mapOf(
        Key.STATUS to status?.toJson(),
        Key.BELONGS_TO to belongsTo.toJson(),
        Key.ID to id.toJson(),
        Key.REV to rev,
        Key.LAST_MODIFIED to lastModified?.toJson(),
        Key.ORIGINATOR to originator?.toJson(),
        Key.DOCUMENT_STATE to documentState?.toJson(),
        Key.SCHEMA to schema.toJson()
    )

    /**
     * Java serialisation stores the raw JSON string tagged "CDMConsent" instead of the object
     * graph, so the form on disk follows toJson.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMConsent")
}
