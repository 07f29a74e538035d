package com.privario.cdm

/**
 * Clinical observation about a device, optionally referencing it through [refDevice].
 */
open class CDMDeviceObservation internal constructor(
    refDevice: CDMRootIdentifier<CDMDevice>? = null,
    dateTime: CDMDateTime,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    id: CDMRootIdentifier<CDMDeviceObservation>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMClinicalObservation(dateTime, belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * JSON field names; ID and REV use the leading underscore form, and the device reference is
     * stored under "ref_Device".
     */
    object Key {
        const val REF_DEVICE = "ref_Device"
        const val DATE_TIME = "dateTime"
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

        val SCHEMA = CDMSchemaFor<CDMDeviceObservation>(
            schema = "Privario",
            `class` = "Clinical Observation.Device",
            version = "1.0"
        )
    }

    /**
     * The companion is named explicitly so it resolves to this class's SCHEMA and not an inherited
     * one.
     */
    override val schema = Companion.SCHEMA

    val refDevice: CDMRootIdentifier<CDMDevice>? = refDevice

    override val id = id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so observations of different subclasses never compare equal even with
        // identical fields.
        if (javaClass != other?.javaClass) return false

        other as CDMDeviceObservation

        if (refDevice != other.refDevice) return false
        if (dateTime != other.dateTime) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        // Equality covers the inherited audit fields and rev as well, so two saves of the same
        // observation with different revisions are not equal.
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // hashCode uses the same fields as equals, keeping the two consistent for hashed
        // collections.
        var result = refDevice?.hashCode() ?: 0
        result = 31 * result + dateTime.hashCode()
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
        val json = mutableMapOf<String, Any?>()

        // Optional fields are written as explicit null entries rather than left out of the map.
        json[Key.REF_DEVICE] = refDevice?.toJson()
        json[Key.DATE_TIME] = dateTime.toJson()
        json[Key.BELONGS_TO] = belongsTo.toJson()
        json[Key.ID] = id.toJson()
        json[Key.REV] = rev
        json[Key.LAST_MODIFIED] = lastModified?.toJson()
        json[Key.ORIGINATOR] = originator?.toJson()
        json[Key.DOCUMENT_STATE] = documentState?.toJson()
        json[Key.SCHEMA] = schema.toJson()

        return json
    }

    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMDeviceObservation")
}
