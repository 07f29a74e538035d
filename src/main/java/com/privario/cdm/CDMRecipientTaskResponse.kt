/*
 * Defines an abstract owned entity that adds two optional references, one to a check response and
 * one to a task request, to the fields passed up to CDMOwnedEntity. Every instance reports the
 * companion's SCHEMA. equals and hashCode cover the same nine values: the two references, the six
 * base fields and the schema. For Java serialisation, writeReplace swaps the object for a
 * CDMSerialised that holds the entity's JSON as a raw string and a class name.
 */
package com.privario.cdm

/**
 *
 * Represents a recipient task response, referencing its check response and task request.
 *
 * ref_CheckResponse: CDMRecipientCheckResponse
 * ref_TaskRequest: CDMRecipientTaskRequest
 */
abstract class CDMRecipientTaskResponse(
    refCheckResponse: CDMOwnedIdentifier<CDMRecipientCheckResponse>? = null,
    refTaskRequest: CDMOwnedIdentifier<CDMRecipientTaskRequest>? = null,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMRecipientTaskResponse>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null,
) : CDMOwnedEntity(
    belongsTo, id, rev,
    lastModified,
    originator,
    documentState
) {

    companion object {

        /**
         * Version stamp for Java serialisation of this class.
         */
        private const val serialVersionUID = 1L

        /**
         * The single schema every instance reports, through the schema override below; the
         * fromJson extensions compare against it when they reject a decoded entity.
         */
        val SCHEMA: CDMSchemaFor<CDMRecipientTaskResponse> =
            CDMSchemaFor("Privario", "Recipient Task Response", "1.0")
    }

    /**
     * Document keys.
     */
    object Key {
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val REF_CHECK_RESPONSE = "ref_CheckResponse"
        const val REF_TASK_REQUEST = "ref_TaskRequest"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    val refCheckResponse = refCheckResponse
    /**
     * This property is open, so a subclass can override it, and equals and hashCode then read the
     * overriding value.
     */
    open val refTaskRequest = refTaskRequest

    override val schema: CDMSchemaFor<CDMRecipientTaskResponse> = SCHEMA

    /**
     * Equivalence for CDMRecipientTaskResponse.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        // Instances are compared by their exact runtime class, so two different subclasses are
        // never equal, even when every field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMRecipientTaskResponse

        if (this.refCheckResponse != other.refCheckResponse) return false
        if (this.refTaskRequest != other.refTaskRequest) return false
        if (this.belongsTo != other.belongsTo) return false
        if (this.id != other.id) return false
        if (this.rev != other.rev) return false
        if (this.lastModified != other.lastModified) return false
        if (this.originator != other.originator) return false
        if (this.documentState != other.documentState) return false
        // Always equal for two instances of the same class, since each class sets its schema from
        // its companion.
        if (this.schema != other.schema) return false

        return true
    }

    /**
     * Hash value based on all of CDMRecipientTaskResponse's fields.
     */
    override fun hashCode(): Int {

        var result = 0
        // Kotlin's hashCode on a null value gives 0, so a missing reference still adds a fixed
        // term; this field order must stay in step with the fields that equals compares.
        result = result * 31 + refCheckResponse.hashCode()
        result = result * 31 + refTaskRequest.hashCode()
        result = result * 31 + belongsTo.hashCode()
        result = result * 31 + id.hashCode()
        result = result * 31 + rev.hashCode()
        result = result * 31 + lastModified.hashCode()
        result = result * 31 + originator.hashCode()
        result = result * 31 + documentState.hashCode()
        result = result * 31 + schema.hashCode()

        return result
    }

    /**
     * Replaces this object with its serialised form.
     *
     * @return the serialised object.
     */
    override fun writeReplace(): Any {
        // The name is fixed to CDMRecipientTaskResponse, not the runtime subclass, so every
        // subclass is written under this one name.
        return CDMSerialised(toJson().toRawJson().toRawString(), CDMRecipientTaskResponse::class.java.simpleName)
    }

}
