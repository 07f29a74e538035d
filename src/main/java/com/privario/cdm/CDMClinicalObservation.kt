/*
 * Models a clinical observation event from seven constructor values plus a fixed schema, and adds
 * value equality, a JSON map form and a serialisation replacement. Key holds the JSON field names
 * that toJson writes and fromJsonStrict reads, so the two must change together. A new field has to
 * go into equals, hashCode and toJson; writeReplace builds its payload from toJson.
 */
package com.privario.cdm

import java.util.LinkedHashMap

open class CDMClinicalObservation(
    dateTime: CDMDateTime,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    id: CDMRootIdentifier<out CDMClinicalObservation>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMIdentifiableEvent(dateTime, belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * JSON field names shared by toJson and fromJsonStrict; ID and REV use underscore-prefixed
     * names that differ from the property names.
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

    /**
     * Narrows the out-projected constructor argument with an unchecked cast, so the property type
     * is exactly CDMRootIdentifier<CDMClinicalObservation>.
     */
    override val id: CDMRootIdentifier<CDMClinicalObservation> = id as CDMRootIdentifier<CDMClinicalObservation>
    override val schema = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals a plain
        // CDMClinicalObservation, even when every compared field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMClinicalObservation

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
     * Folds the same eight values as equals, in the same order, with the 31 multiplier; a null
     * optional adds 0, so objects that are equal always hash alike.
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

    override fun toJson(): Map<String, Any?> {
        // LinkedHashMap keeps insertion order, so output starts with dateTime and ends with
        // schema. Null optionals are written as explicit null entries, not left out.
        return LinkedHashMap<String, Any?>().apply {
            put(Key.DATE_TIME, dateTime.toJson())
            put(Key.BELONGS_TO, belongsTo.toJson())
            put(Key.ID, id.toJson())
            put(Key.REV, rev)
            put(Key.LAST_MODIFIED, lastModified?.toJson())
            put(Key.ORIGINATOR, originator?.toJson())
            put(Key.DOCUMENT_STATE, documentState?.toJson())
            put(Key.SCHEMA, schema.toJson())
        }
    }

    /**
     * Java serialisation writes a CDMSerialised holding the raw JSON text and the literal class
     * name instead of this object's fields.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(
            toJson().toRawJson().toRawString(),
            "CDMClinicalObservation"
        )
    }

    companion object {
        val SCHEMA = CDMSchemaFor<CDMClinicalObservation>("Privario", "Clinical Observation", "2.0")
        private const val serialVersionUID: Long = 1L
    }
}
