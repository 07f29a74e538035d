/*
 * Models a clinical encounter as an identifiable time span with an owner, an id, an optional
 * revision, audit data and document state, all tagged with one fixed schema. equals and hashCode
 * cover the same nine values, so two encounters are equal exactly when every field and the schema
 * match. toJson writes those values under the Key names. Java serialization stores that JSON text
 * plus a class label in place of the object's fields.
 */
package com.privario.cdm

open class CDMClinicalEncounter(
    start: CDMDateTime,
    end: CDMDateTime,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    id: CDMRootIdentifier<out CDMClinicalEncounter>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMIdentifiableTimeSpan(start, end, belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * The constructor accepts an id of any encounter subtype via out-variance, and this unchecked
     * cast narrows it back to the invariant type the base class expects.
     */
    override val id: CDMRootIdentifier<CDMClinicalEncounter> = id as CDMRootIdentifier<CDMClinicalEncounter>

    override val schema: CDMSchemaFor<CDMClinicalEncounter> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals a plain encounter, even
        // when every shared field matches.
        if (other?.javaClass != javaClass) return false
        other as CDMClinicalEncounter
        if (start != other.start) return false
        if (end != other.end) return false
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
        // Mirrors equals field for field, with null optionals contributing 0, so equal encounters
        // always hash alike.
        var result = start.hashCode()
        result = 31 * result + end.hashCode()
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
     * Absent optional values are still written as keys mapped to null, not omitted.
     */
    override fun toJson(): Map<String, Any?> = mapOf(
        Key.START    to start.toJson(),
        Key.END      to end.toJson(),
        Key.BELONGS_TO to belongsTo.toJson(),
        Key.ID       to id.toJson(),
        Key.REV      to rev,
        Key.LAST_MODIFIED to lastModified?.toJson(),
        Key.ORIGINATOR    to originator?.toJson(),
        Key.DOCUMENT_STATE to documentState?.toJson(),
        Key.SCHEMA   to schema.toJson()
    )

    /**
     * Java serialization writes this CDMSerialised, holding the raw JSON string and class name,
     * instead of the object's own fields.
     */
    override fun writeReplace(): Any = CDMSerialised(
        toJson().toRawJson().toRawString(),
        "CDMClinicalEncounter"
    )

    /**
     * These names match the literal keys fromJsonStrict looks up; the id and revision keys carry a
     * leading underscore.
     */
    object Key {
        const val START = "start"
        const val END = "end"
        const val BELONGS_TO = "belongsTo"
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
         * Version 1.3 here means fromJsonStrict accepts persisted data of major version 1 or
         * lower.
         */
        val SCHEMA: CDMSchemaFor<CDMClinicalEncounter> = CDMSchemaFor(
            "Privario",
            "Clinical Encounter",
            "1.3"
        )
    }
}
