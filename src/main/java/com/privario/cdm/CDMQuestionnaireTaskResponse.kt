/*
 * Holds a recipient task response that links a questionnaire task request, a questionnaire
 * response and a check response. Most values go to CDMRecipientTaskResponse.
 * refQuestionnaireResponse is kept here, and refTaskRequest and id are overridden with narrower
 * types. equals, hashCode and toJson all cover the same ten values, schema included, so they stay
 * consistent with one another. Java serialisation goes through writeReplace, which stores the JSON
 * text.
 */
package com.privario.cdm

open class CDMQuestionnaireTaskResponse(
    refTaskRequest: CDMOwnedIdentifier<CDMQuestionnaireTaskRequest>? = null,
    refQuestionnaireResponse: CDMOwnedIdentifier<CDMQuestionnaireResponse>? = null,
    refCheckResponse: CDMOwnedIdentifier<CDMRecipientCheckResponse>? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    id: CDMRootIdentifier<CDMQuestionnaireTaskResponse>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null,
) : CDMRecipientTaskResponse(refTaskRequest = refTaskRequest,
refCheckResponse = refCheckResponse,
belongsTo = belongsTo,
id = id,
rev = rev,
lastModified = lastModified,
originator = originator,
documentState = documentState){

    /**
     * Re-declared so the reference is typed to a questionnaire task request instead of the base
     * type.
     */
    override val refTaskRequest: CDMOwnedIdentifier<CDMQuestionnaireTaskRequest>? = refTaskRequest

    /**
     * Exists only in this subclass, so the base class never sees it.
     */
    val refQuestionnaireResponse: CDMOwnedIdentifier<CDMQuestionnaireResponse>? = refQuestionnaireResponse

    /**
     * Overridden to narrow the identifier type to this class.
     */
    @Suppress("UNCHECKED_CAST")
    override val id: CDMRootIdentifier<CDMQuestionnaireTaskResponse> = id

    /**
     * Every instance returns the shared companion SCHEMA.
     */
    override val schema = SCHEMA

    @Suppress("DuplicatedCode", "UNCHECKED_CAST")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact runtime class, so a subclass instance never equals an instance of
        // this class and equality stays symmetric.
        if (this::class.java != other?.javaClass) return false

        // The smart cast is safe here because the class check above passed.
        other as CDMQuestionnaireTaskResponse
        if (this.refTaskRequest != other.refTaskRequest) return false
        if (this.refQuestionnaireResponse != other.refQuestionnaireResponse) return false
        if (this.refCheckResponse != other.refCheckResponse) return false
        if (this.belongsTo != other.belongsTo) return false
        if (this.id != other.id) return false
        if (this.rev != other.rev) return false
        if (this.lastModified != other.lastModified) return false
        if (this.originator != other.originator) return false
        if (this.documentState != other.documentState) return false
        // Two objects with equal fields but different schemas are unequal.
        if (this.schema != other.schema) return false

        return true
    }

    @Suppress("DuplicatedCode")
    override fun hashCode(): Int {
        // Combines the fields in the same order with a multiplier of 31, and a null field adds 0.
        // Equal objects by equals therefore always hash alike.
        var result = refTaskRequest?.hashCode() ?: 0
        result = 31 * result + (refQuestionnaireResponse?.hashCode() ?: 0)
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

    @Suppress("DuplicatedCode")
    override fun toJson(): Json {
        // Null values are stored under their keys as nulls instead of being left out.
        val __result = mutableMapOf<String, Any?>()
        __result[Key.REF_TASK_REQUEST] = refTaskRequest?.toJson()
        __result[Key.REF_QUESTIONNAIRE_RESPONSE] = refQuestionnaireResponse?.toJson()
        __result[Key.REF_CHECK_RESPONSE] = refCheckResponse?.toJson()
        __result[Key.BELONGS_TO] = belongsTo.toJson()
        __result[Key.ID] = id.toJson()
        // rev is written as a plain string, with no nested toJson.
        __result[Key.REV] = rev
        __result[Key.LAST_MODIFIED] = lastModified?.toJson()

        __result[Key.ORIGINATOR] = originator?.toJson()

        __result[Key.DOCUMENT_STATE] = documentState?.toJson()
        // Writing the schema lets a reader check schema, class and version before parsing fields.
        __result[Key.SCHEMA] = schema.toJson()
        return __result
    }

    /**
     * Java serialisation replaces this object with a CDMSerialised holding the raw JSON string and
     * the simple class name. Renaming the class changes that stored name.
     */
    @Suppress("DuplicatedCode")
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), CDMQuestionnaireTaskResponse::class.java.simpleName)

    /**
     * JSON field names shared by toJson. ID and REV keep their leading underscores.
     */
    object Key {
        const val REF_TASK_REQUEST = "ref_TaskRequest"

        const val REF_QUESTIONNAIRE_RESPONSE = "ref_QuestionnaireResponse"

        const val REF_CHECK_RESPONSE = "ref_CheckResponse"

        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"

        const val LAST_MODIFIED = "lastModified"

        const val ORIGINATOR = "originator"

        const val DOCUMENT_STATE = "documentState"

        const val SCHEMA = "schema"
    }

    companion object {
        /**
         * Kept fixed so that data serialised under this value still matches this class.
         */
        private const val serialVersionUID: Long = 1
        /**
         * Declares the schema name and version 1.0 that toJson writes and equals compares.
         */
        val SCHEMA = CDMSchemaFor<CDMQuestionnaireTaskResponse>("Privario", "Recipient Task Response.Questionnaire", "1.0")
    }
}
