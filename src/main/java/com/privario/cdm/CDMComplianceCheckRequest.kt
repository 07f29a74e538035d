/*
 * Represents a compliance-check recipient task request whose constructor hands every field to
 * CDMRecipientTaskRequest, only narrowing the id type and pinning schema to SCHEMA. equals and
 * hashCode cover the same seven fields plus schema. toJson writes them under the Key names, which
 * the strict reader looks up again. writeReplace reuses toJson, so the serialised form matches the
 * JSON form.
 */
package com.privario.cdm

open class CDMComplianceCheckRequest(

    name: String? = null,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    id: CDMRootIdentifier<out CDMComplianceCheckRequest>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null

) : CDMRecipientTaskRequest(

    name,
    belongsTo,
    id,
    rev,
    lastModified,
    originator,
    documentState

) {

    /**
     * The parameter accepts an identifier of any subtype, and the unchecked cast re-types it as
     * the exact class; because type arguments are erased, they are not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override val id: CDMRootIdentifier<CDMComplianceCheckRequest> = id as CDMRootIdentifier<CDMComplianceCheckRequest>

    override val schema: CDMSchemaFor<CDMComplianceCheckRequest> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals a base instance, even
        // when every field matches.
        if (javaClass != other?.javaClass) return false

        other as CDMComplianceCheckRequest

        if (name != other.name) return false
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
     * Folds the same fields as equals, with null counted as 0, so objects that are equal also hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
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
     * Absent optional fields stay in the map with a null value rather than being left out.
     */
    override fun toJson(): Map<String, Any?> = mapOf(

        Key.NAME to name,
        Key.BELONGS_TO to belongsTo.toJson(),
        Key.ID to id.toJson(),
        Key.REV to rev,
        Key.LAST_MODIFIED to lastModified?.let { lastModified -> lastModified.toJson() },
        Key.ORIGINATOR to originator?.let { originator -> originator.toJson() },
        Key.DOCUMENT_STATE to documentState?.let { documentState -> documentState.toJson() },
        Key.SCHEMA to schema.toJson()

    )

    object Key {

        const val NAME = "name"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"

    }

    /**
     * The replacement carries the JSON as a raw string together with the class name.
     */
    override fun writeReplace(): Any = CDMSerialised(this.toJson().toRawJson().toRawString(), "CDMComplianceCheckRequest")

    companion object {

        private const val serialVersionUID: Long = 1L

        val SCHEMA: CDMSchemaFor<CDMComplianceCheckRequest> = CDMSchemaFor(
            "Privario",
            "Recipient Task Request.Compliance",
            "1.0"
        )

    }

}
