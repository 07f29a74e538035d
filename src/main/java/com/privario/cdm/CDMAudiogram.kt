package com.privario.cdm

import java.util.LinkedHashMap

/**
 * The Record of Audiogram.
 *
 */
open class CDMAudiogram(
        val locus: CDMEnumValue<CDMLocus>? = null,
        val thresholds: List<CDMValue<CDMAudiogramThresholdMeasurement>>? = null,
        val algorithm: CDMValue<CDMAudiogramAlgorithm>? = null,
        dateTime: CDMDateTime,
        belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
        override val id: CDMRootIdentifier<CDMAudiogram>,
        rev: String? = null,
        lastModified: CDMValue<CDMAuditData>? = null,
        originator: CDMValue<CDMAuditData>? = null,
        documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMClinicalObservation(dateTime, belongsTo, id, rev, lastModified, originator, documentState) {

    /**
     * JSON field names used by toJson; "_id" and "_rev" keep their leading underscore, unlike the
     * other keys.
     */
    object Key {
        const val LOCUS = "locus"
        const val THRESHOLDS = "thresholds"
        const val ALGORITHM = "algorithm"
        const val DATE_TIME = "dateTime"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    override val schema: CDMSchemaFor<CDMAudiogram> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact runtime class is compared, so an instance of a subclass of this open class never
        // equals a plain CDMAudiogram.
        if (javaClass != other?.javaClass) return false

        other as CDMAudiogram

        if (locus != other.locus) return false
        if (thresholds != other.thresholds) return false
        if (algorithm != other.algorithm) return false
        if (dateTime != other.dateTime) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        // Schema is compared too, so a subclass overriding schema differs even when every field
        // matches.
        if (schema != other.schema) return false

        return true
    }

    /**
     * Combines the same fields as equals, in the same order, so equal objects hash alike; null
     * fields add 0.
     */
    override fun hashCode(): Int {
        var result = locus?.hashCode() ?: 0
        result = 31 * result + (thresholds?.hashCode() ?: 0)
        result = 31 * result + (algorithm?.hashCode() ?: 0)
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
        // LinkedHashMap keeps keys in Key order, so the output lists fields in a fixed sequence.
        return LinkedHashMap<String, Any?>().apply {
            put(Key.LOCUS, locus?.toJson())
            // A null thresholds list is written as null, while an empty list stays an empty array.
            put(Key.THRESHOLDS, thresholds?.map {
                it.toJson()
            })
            put(Key.ALGORITHM, algorithm?.toJson())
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
     * Java serialisation writes the JSON text with a type tag instead of the object graph.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMAudiogram")

    companion object {
        private const val serialVersionUID = 1L

        // Strict parsing rejects stored documents whose major version is above this one.
        val SCHEMA: CDMSchemaFor<CDMAudiogram> = CDMSchemaFor(
            schema = "Privario",
            `class` = "Clinical Observation.Audiogram",
            version = "1.0"
        )
    }
}
