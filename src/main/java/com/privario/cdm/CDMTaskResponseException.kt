/*
 * Models one recipient task response that records an exception. It carries an optional reason and
 * optional references to a task request and a check response, plus the identity, revision, audit
 * and document-state fields it hands to CDMRecipientTaskResponse. Every instance reports the
 * single shared SCHEMA as its schema. Equality and hashing cover all ten fields, schema included,
 * and toJson writes the same fields under the names held in Key. Java serialisation goes through
 * writeReplace, which turns the entity into its raw JSON text.
 */
package com.privario.cdm

class CDMTaskResponseException(
    refTaskRequest: CDMOwnedIdentifier<CDMRecipientTaskRequest>? = null,
    val reason: String? = null,
    refCheckResponse: CDMOwnedIdentifier<CDMRecipientCheckResponse>? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    id: CDMRootIdentifier<CDMTaskResponseException>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMRecipientTaskResponse(refCheckResponse, refTaskRequest, belongsTo, id, rev, lastModified, originator, documentState) {

    // region === Static ===
    companion object {
        private const val serialVersionUID = 1L

        /**
         * Every instance returns this one object from schema, so two instances can never differ by
         * schema or schema version.
         */
        val SCHEMA = CDMSchemaFor<CDMTaskResponseException>("Privario", "Recipient Task Response.Exception", "1.0")
    }
    // endregion

    override val refTaskRequest: CDMOwnedIdentifier<CDMRecipientTaskRequest>? = refTaskRequest
    /**
     * Redeclared with this class as the type parameter, so callers get an identifier typed to this
     * entity rather than to the base response.
     */
    override val id: CDMRootIdentifier<CDMTaskResponseException> = id
    override val schema: CDMSchemaFor<CDMTaskResponseException> = SCHEMA

    // region == Standard ==
    override fun equals(other: Any?): Boolean {
        var result: Boolean = (this === other)
        // Comparing runtime classes makes any object of another class unequal, even one sharing
        // the base type, and a null other fails because its javaClass is null.
        if (!result && javaClass == other?.javaClass) {
            val that = other as CDMTaskResponseException

            result =
                this.refTaskRequest == that.refTaskRequest &&
                this.reason == that.reason &&
                this.refCheckResponse == that.refCheckResponse &&
                this.belongsTo == that.belongsTo &&
                this.id == that.id &&
                this.rev == that.rev &&
                this.lastModified == that.lastModified &&
                this.originator == that.originator &&
                this.documentState == that.documentState &&
                this.schema == that.schema
        }
        return result
    }

    override fun hashCode(): Int {
        // Each field's hash is folded in by multiplying the running value by 31 and adding it,
        // with null counting as 0; for example, hashes 0, 7 and 2 give 0, then 7, then 7*31+2 =
        // 219, and Int overflow simply wraps.
        var hash: Int = 0
        hash = hash * 31 + (this.refTaskRequest?.hashCode() ?: 0)
        hash = hash * 31 + (this.reason?.hashCode() ?: 0)
        hash = hash * 31 + (this.refCheckResponse?.hashCode() ?: 0)
        hash = hash * 31 + this.belongsTo.hashCode()
        hash = hash * 31 + this.id.hashCode()
        hash = hash * 31 + (this.rev?.hashCode() ?: 0)
        hash = hash * 31 + (this.lastModified?.hashCode() ?: 0)
        hash = hash * 31 + (this.originator?.hashCode() ?: 0)
        hash = hash * 31 + (this.documentState?.hashCode() ?: 0)
        hash = hash * 31 + this.schema.hashCode()
        return hash
    }
    // endregion

    // region === RootEntity ===
    object Key {
        const val REF_TASK_REQUEST = "ref_TaskRequest"
        const val REASON = "reason"
        const val REF_CHECK_RESPONSE = "ref_CheckResponse"
        const val BELONGS_TO = "belongsTo"
        /**
         * The identifier and revision use underscore-prefixed names in the JSON, unlike the other
         * keys.
         */
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    override fun toJson(): Map<String, Any?> {
        // Null fields stay in the map as keys with null values rather than being left out.
        return mapOf(
            Key.REF_TASK_REQUEST to (refTaskRequest?.toJson()),
            Key.REASON to (reason),
            Key.REF_CHECK_RESPONSE to (refCheckResponse?.toJson()),
            Key.BELONGS_TO to (belongsTo.toJson()),
            Key.ID to (id.toJson()),
            Key.REV to (rev),
            Key.LAST_MODIFIED to (lastModified?.toJson()),
            Key.ORIGINATOR to (originator?.toJson()),
            Key.DOCUMENT_STATE to (documentState?.toJson()),
            Key.SCHEMA to (schema.toJson())
        )
    }
    // endregion

    // region === Java ===
    // Serialised as its JSON form through a stand-in object
    override fun writeReplace(): Any {
        // The JSON map is flattened to a raw string and paired with this class's name as the
        // serialised form.
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMTaskResponseException")
    }
    // endregion

}
