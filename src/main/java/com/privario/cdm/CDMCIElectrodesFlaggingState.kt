/*
 * Models per-electrode flagging statuses for the entity it belongs to, and passes the shared
 * ownership, revision, audit and document-state fields to CDMOwnedEntity. toJson turns every field
 * into an ordered map. writeReplace sends that map through Java serialization as JSON text. equals
 * and hashCode compare the same fields, schema included.
 */
package com.privario.cdm

open class CDMCIElectrodesFlaggingState(
    val electrodes: List<CDMValue<CDMElectrodeFlaggingStatus>>? = null,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMCIElectrodesFlaggingState>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {
    /**
     * The value is the companion SCHEMA, so every instance of this class reports the same schema
     * unless a subclass overrides it.
     */
    override val schema = SCHEMA

    companion object {
        val SCHEMA = CDMSchemaFor<CDMCIElectrodesFlaggingState>("Privario", "Implant Electrode Flagging", "1.0")
        private const val serialVersionUID = 1L
    }

    /**
     * These strings match the keys that toJson writes, and the strict parser in the companion file
     * looks fields up by them.
     */
    object Key {
        const val ELECTRODES = "electrodes"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    /**
     * linkedMapOf keeps insertion order, so keys serialise in this order. Absent optional fields
     * stay in the map as null entries instead of being dropped.
     */
    override fun toJson(): Map<String, Any?> = linkedMapOf(
        "electrodes" to electrodes?.map { it.toJson() },
        "belongsTo" to belongsTo.toJson(),
        "_id" to id.toJson(),
        "_rev" to rev,
        "lastModified" to lastModified?.toJson(),
        "originator" to originator?.toJson(),
        "documentState" to documentState?.toJson(),
        "schema" to schema.toJson()
    )

    /**
     * Java serialization writes a CDMSerialised in place of this object, holding the JSON text and
     * the class name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMCIElectrodesFlaggingState")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass never equals an instance of this
        // class, even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMCIElectrodesFlaggingState

        if (electrodes != other.electrodes) return false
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
        // Combines exactly the fields that equals checks, using the 31 multiplier and 0 for null,
        // so equal objects get equal hashes.
        var result = electrodes?.hashCode() ?: 0
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }
}
