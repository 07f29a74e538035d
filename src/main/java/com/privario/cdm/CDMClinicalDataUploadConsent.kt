/*
 * Defines the clinical data upload consent document as a CDMConsent subclass tied to a fixed
 * schema descriptor. Equality and hashing cover every constructor field plus the schema, so two
 * instances match only when their revision, audit and state values also match. toJson writes each
 * field under a constant from Key, and the strict parser in fromJsonStrict reads those same names
 * back.
 */
package com.privario.cdm

class CDMClinicalDataUploadConsent(
    status: CDMEnumValue<CDMConsentStatus>? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMClinicalDataUploadConsent>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMConsent(status, belongsTo, id, rev, lastModified, originator, documentState) {
    /**
     * Every instance gets the same companion SCHEMA, so the schema checks in equals and hashCode
     * never tell two instances of this class apart.
     */
    override val schema: CDMSchemaFor<CDMClinicalDataUploadConsent> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes, not using `is`, means a consent of any other class is never
        // equal, even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMClinicalDataUploadConsent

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

    override fun hashCode(): Int {
        // Null fields add 0. Fields are folded in the same order as in equals. For example, with
        // status null the result starts at 0 and becomes belongsTo.hashCode() after the next step.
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

    override fun toJson(): Map<String, Any?> {
        // A null optional field is kept as a key mapped to null, not left out. rev is stored as is
        // because it is already a String.
        return mapOf(
            Key.STATUS to status?.toJson(),
            Key.BELONGS_TO to belongsTo.toJson(),
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),
            Key.DOCUMENT_STATE to documentState?.toJson(),
            Key.SCHEMA to schema.toJson()
        )
    }

    // Serialised through its JSON form
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMClinicalDataUploadConsent")

    object Key {
        const val STATUS = "status"
        const val BELONGS_TO = "belongsTo"
        // The leading underscores here and in REV must match the "_id" and "_rev" lookups in
        // fromJsonStrict.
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
         * The latest schema for a Consent.
         */
        val SCHEMA = CDMSchemaFor<CDMClinicalDataUploadConsent>(
            schema = "Privario",
            `class` = "Consent.Data Upload",
            version = "1.3"
        )
    }
}
