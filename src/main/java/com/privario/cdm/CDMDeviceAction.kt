/*
 * Defines a clinical action entity, at schema "Clinical Action.Device" version "2.0", that carries
 * a required date-time and a belongsTo identifier of any identifiable entity, along with the
 * shared revision, audit and document-state fields. toJson builds the map under the names in Key.
 * writeReplace routes Java serialisation through that map as JSON text. equals and hashCode cover
 * every field plus the schema.
 */
package com.privario.cdm

open class CDMDeviceAction(
    dateTime: CDMDateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    id: CDMRootIdentifier<CDMDeviceAction>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMClinicalAction(dateTime, belongsTo, id, rev, lastModified, originator, documentState) {
    /**
     * Equality and hashCode include this schema.
     */
    override val schema = CDMDeviceAction.SCHEMA
    /**
     * Redeclares the inherited id so that it is typed as an identifier of CDMDeviceAction.
     */
    override val id = id

    companion object {
        private const val serialVersionUID = 1L
        val SCHEMA = CDMSchemaFor<CDMDeviceAction>(
            "Privario",
            "Clinical Action.Device", "2.0"
        )
    }

    /**
     * The object is serialised as a CDMSerialised holding the JSON text and the tag
     * "CDMDeviceAction".
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMDeviceAction")

    /**
     * dateTime, belongsTo and id are non-null, so they are always serialised. The remaining
     * nullable fields are written as null when absent.
     */
    override fun toJson() = mapOf<String, Any?>(
        Key.DATE_TIME to dateTime.toJson(),
        Key.BELONGS_TO to belongsTo.toJson(),
        Key.ID to id.toJson(),
        Key.REV to rev,
        Key.LAST_MODIFIED to lastModified?.toJson(),
        Key.ORIGINATOR to originator?.toJson(),
        Key.DOCUMENT_STATE to documentState?.toJson(),
        Key.SCHEMA to schema.toJson()
    )

    /**
     * The check on javaClass makes instances of different subclasses unequal even when all fields
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMDeviceAction

        if (dateTime != other.dateTime) return false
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
     * Uses the same fields and order as equals, with multiplier 31 and 0 for null fields. The two
     * methods must change together.
     */
    override fun hashCode(): Int {
        var result = dateTime.hashCode()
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
     * Uses the same "_id" and "_rev" names as CDMDevice.Key, so the shared entity fields are
     * written under identical keys.
     */
    object Key {
        const val DATE_TIME = "dateTime"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
}
