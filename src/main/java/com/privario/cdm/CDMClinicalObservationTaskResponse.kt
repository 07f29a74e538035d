/*
 * Models a recipient task response that also points at a clinical observation. The shared
 * task-response fields go to CDMRecipientTaskResponse, and refObservation is kept here. Equality
 * and hashing cover every field plus the schema. toJson flattens the entity into an ordered map
 * keyed by the names in Key, and writeReplace stands in a CDMSerialised that holds that map as raw
 * JSON text. The companion's SCHEMA names the entity kind and version, and fromJsonStrict checks
 * persisted JSON against it before parsing.
 */
package com.privario.cdm

open class CDMClinicalObservationTaskResponse(
        refObservation: CDMOwnedIdentifier<CDMClinicalObservation>? = null,
        override val refTaskRequest: CDMOwnedIdentifier<CDMRecipientTaskRequest>? = null,
        refCheckResponse: CDMOwnedIdentifier<CDMRecipientCheckResponse>? = null,

        belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
        override val id: CDMRootIdentifier<CDMClinicalObservationTaskResponse>,
        rev: String? = null,
        lastModified: CDMValue<CDMAuditData>? = null,
        originator: CDMValue<CDMAuditData>? = null,
        documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMRecipientTaskResponse(
        refCheckResponse,
        refTaskRequest,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
) {
    companion object {
        private const val serialVersionUID = 1L

        /**
         * Schema identity is the "Privario" schema, this class name and version "1.0".
         * fromJsonStrict accepts persisted JSON only when schema and class match this and the
         * persisted major version is at most 1.
         */
        val SCHEMA = CDMSchemaFor<CDMClinicalObservationTaskResponse>("Privario", "Recipient Task Response.Clinical Observation", "1.0")
    }

    /**
     * Every instance reports the one companion SCHEMA, so the schema checks in equals and hashCode
     * never tell two instances of this class apart.
     */
    override val schema: CDMSchemaFor<CDMClinicalObservationTaskResponse>
        get() = SCHEMA

    /**
     * These are the JSON property names used by toJson. ID and REV carry leading underscores
     * ("_id", "_rev"). fromJsonStrict spells the same strings literally, so renaming a key here
     * means changing both places.
     */
    object Key {
        const val REF_OBSERVATION: String = "ref_Observation"
        const val REF_TASK_REQUEST: String = "ref_TaskRequest"
        const val REF_CHECK_RESPONSE: String = "ref_CheckResponse"
        const val BELONGS_TO: String = "belongsTo"
        const val ID: String = "_id"
        const val REV: String = "_rev"
        const val LAST_MODIFIED: String = "lastModified"
        const val ORIGINATOR: String = "originator"
        const val DOCUMENT_STATE: String = "documentState"
        const val SCHEMA: String = "schema"
    }

    /**
     * This is kept in this class, not handed to the superclass, which receives only the shared
     * task-response fields.
     */
    val refObservation: CDMOwnedIdentifier<CDMClinicalObservation>? = refObservation

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // With the exact-class comparison, an instance never equals an instance of a subclass, and
        // the cast on the next line is sure to succeed.
        if (javaClass != other?.javaClass) return false

        if (refObservation != (other as CDMClinicalObservationTaskResponse).refObservation) return false
        if (refTaskRequest != other.refTaskRequest) return false
        if (refCheckResponse != other.refCheckResponse) return false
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
     * Mixes the same fields in the same order as equals, with the usual 31 multiplier and 0 for
     * any null field, so equal objects hash equally. For example, with every nullable field null,
     * only belongsTo, id and schema change the result from 0.
     */
    override fun hashCode(): Int {
        var result: Int = refObservation?.hashCode() ?: 0
        result = 31 * result + (refTaskRequest?.hashCode() ?: 0)
        result = 31 * result + (refCheckResponse?.hashCode() ?: 0)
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
        // LinkedHashMap keeps insertion order, so the output always lists fields in this order.
        // Null fields are still written as keys with null values rather than left out.
        val map = LinkedHashMap<String, Any?>()
        map[CDMClinicalObservationTaskResponse.Key.REF_OBSERVATION] = refObservation?.run {
            toJson()
        }
        map[CDMClinicalObservationTaskResponse.Key.REF_TASK_REQUEST] = refTaskRequest?.run {
            toJson()
        }
        map[CDMClinicalObservationTaskResponse.Key.REF_CHECK_RESPONSE] = refCheckResponse?.run {
            toJson()
        }
        map[CDMClinicalObservationTaskResponse.Key.BELONGS_TO] = belongsTo.toJson()
        map[CDMClinicalObservationTaskResponse.Key.ID] = id.toJson()
        map[CDMClinicalObservationTaskResponse.Key.REV] = rev
        map[CDMClinicalObservationTaskResponse.Key.LAST_MODIFIED] = lastModified?.toJson()
        map[CDMClinicalObservationTaskResponse.Key.ORIGINATOR] = originator?.toJson()
        map[CDMClinicalObservationTaskResponse.Key.DOCUMENT_STATE] = documentState?.toJson()
        map[CDMClinicalObservationTaskResponse.Key.SCHEMA] = schema.toJson()
        return map
    }

    /**
     * The replacement carries the JSON text from toJson plus a tag naming this class, rather than
     * the object's own fields.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMClinicalObservationTaskResponse")
    }
}
