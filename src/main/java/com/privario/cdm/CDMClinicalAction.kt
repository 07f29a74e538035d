/*
 * Models a clinical action event whose schema is always the fixed companion SCHEMA, whatever the
 * stored document said. equals and hashCode cover the same eight values: the seven constructor
 * fields plus that schema. toJson writes them under the names in Key. Java serialization stores
 * the JSON text and a class name in a CDMSerialised instead of the object's fields.
 */
package com.privario.cdm

open class CDMClinicalAction(
    dateTime: CDMDateTime,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    id: CDMRootIdentifier<out CDMClinicalAction>,
    rev: String? = null,
    lastModified: CDMValue<out CDMAuditData>? = null,
    originator: CDMValue<out CDMAuditData>? = null,
    documentState: CDMEnumValue<out CDMDocumentState>? = null
) : CDMIdentifiableEvent(
    dateTime,
    belongsTo,
    id,
    rev,
    lastModified,
    originator,
    documentState
) {
    /**
     * The constructor accepts an identifier of any CDMClinicalAction subtype; this unchecked cast
     * narrows it to the base type, and generic erasure means the cast performs no runtime check.
     */
    @Suppress("UNCHECKED_CAST")
    override val id: CDMRootIdentifier<CDMClinicalAction> = id as CDMRootIdentifier<CDMClinicalAction>

    override val schema: CDMSchemaFor<CDMClinicalAction> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals a plain
        // CDMClinicalAction holding the same field values.
        if (javaClass != other?.javaClass) {
            return false
        }
        other as CDMClinicalAction

        if (dateTime != other.dateTime) {
            return false
        }
        if (belongsTo != other.belongsTo) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (rev != other.rev) {
            return false
        }
        if (lastModified != other.lastModified) {
            return false
        }
        if (originator != other.originator) {
            return false
        }
        if (documentState != other.documentState) {
            return false
        }
        if (schema != other.schema) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // Folds the same values as equals, in the same order, and a null optional field adds 0, so
        // objects that are equal always produce the same hash.
        var result = 0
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

    /**
     * Optional fields that are null still appear as keys with null values rather than being left
     * out of the map.
     */
    override fun toJson(): Map<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            this[Key.DATE_TIME] = dateTime.toJson()
            this[Key.BELONGS_TO] = belongsTo.toJson()
            this[Key.ID] = id.toJson()
            this[Key.REV] = rev
            this[Key.LAST_MODIFIED] = lastModified?.toJson()
            this[Key.ORIGINATOR] = originator?.toJson()
            this[Key.DOCUMENT_STATE] = documentState?.toJson()
            this[Key.SCHEMA] = schema.toJson()
        }
    }

    override fun writeReplace(): Any {
        // The serialized form holds the raw JSON string and the literal class name, not the
        // object's fields.
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMClinicalAction")
    }

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA: CDMSchemaFor<CDMClinicalAction> = CDMSchemaFor(
            "Privario",
            "Clinical Action",
            "2.0"
        )
    }

    /**
     * These names are shared by toJson and by the strict parser in the companion extension file,
     * so changing one changes both the written and the expected JSON.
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
