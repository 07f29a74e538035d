/*
 * Models the workflow state of a recipient check and converts it to and from the JSON map form
 * used by the CDM layer. The class holds a workflow state enum, optional references to a response,
 * a clinical review and a conversation, and the common owned-entity fields. toJson writes these
 * under the Key names, and fromJsonStrict reads them back after checking the stored schema name,
 * class and major version. fromJson dispatches through CDM.fromJson and narrows the result to this
 * type. updateJson runs between the schema check and field parsing.
 */
package com.privario.cdm

/**
 * Only state, belongsTo and id are required; every other constructor argument defaults to null.
 */
open class CDMRecipientCheckState(
    val state: CDMEnumValue<CDMRecipientCheckWorkflowState>,
    val refResponse: CDMOwnedIdentifier<CDMRecipientCheckResponse>? = null,
    val refReview: CDMOwnedIdentifier<CDMRecipientCheckClinicalReview>? = null,
    val refConversation: CDMOwnedIdentifier<CDMRecipientCheckConversation>? = null,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMRecipientCheckState>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {
    companion object {
        private const val serialVersionUID = 1L
        /**
         * The version string is parsed by CDMVersion.parse in fromJsonStrict, and only its major
         * part, 1, decides whether stored data can be read.
         */
        val SCHEMA =
            CDMSchemaFor<CDMRecipientCheckState>("Privario", "Recipient Check State", "1.1")
    }

    /**
     * These names must stay equal to the literal keys that fromJsonStrict looks up, or written
     * documents will not read back.
     */
    object Key {
        const val BELONGS_TO = "belongsTo"
        const val DOCUMENT_STATE = "documentState"
        const val ID = "_id"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val REF_CONVERSATION = "ref_Conversation"
        const val REF_RESPONSE = "ref_Response"
        const val REF_REVIEW = "ref_Review"
        const val REV = "_rev"
        const val SCHEMA = "schema"
        const val STATE = "state"
    }

    override val schema: CDMSchemaFor<CDMRecipientCheckState> = SCHEMA

    /**
     * Comparing javaClass means an instance of a subclass is never equal to a plain instance, even
     * when every field matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CDMRecipientCheckState

        if (state != other.state) return false
        if (refResponse != other.refResponse) return false
        if (refReview != other.refReview) return false
        if (refConversation != other.refConversation) return false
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
     * Hashes the same eleven values that equals compares, in the same order, so equal objects give
     * equal hashes; a null field adds 0.
     */
    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + (refResponse?.hashCode() ?: 0)
        result = 31 * result + (refReview?.hashCode() ?: 0)
        result = 31 * result + (refConversation?.hashCode() ?: 0)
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
     * Optional fields that are null are still written as keys with null values rather than being
     * left out.
     */
    override fun toJson(): JsonObject =
        mapOf(
            Key.STATE to state.toJson(),
            Key.REF_RESPONSE to refResponse?.toJson(),
            Key.REF_REVIEW to refReview?.toJson(),
            Key.REF_CONVERSATION to refConversation?.toJson(),
            Key.BELONGS_TO to belongsTo.toJson(),
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),
            Key.DOCUMENT_STATE to documentState?.toJson(),
            Key.SCHEMA to schema.toJson()
        )

    // Serialises as the raw JSON form of this entity
    override fun writeReplace(): Any =
        CDMSerialised(
            toJson().toRawJson().toRawString(),
            "CDMRecipientCheckState"
        )
}

/**
 * Returns a copy of this recipient check state with the given properties replaced.
 */
fun CDMRecipientCheckState.copy(
    state: CDMEnumValue<CDMRecipientCheckWorkflowState> = this.state,
    refResponse: CDMOwnedIdentifier<CDMRecipientCheckResponse>? = this.refResponse,
    refReview: CDMOwnedIdentifier<CDMRecipientCheckClinicalReview>? = this.refReview,
    refConversation: CDMOwnedIdentifier<CDMRecipientCheckConversation>? = this.refConversation,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMRecipientCheckState> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMRecipientCheckState {
    // Always builds a plain CDMRecipientCheckState, so calling copy on a subclass instance returns
    // the base type.
    return CDMRecipientCheckState(
        state,
        refResponse,
        refReview,
        refConversation,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )
}

fun CDMRecipientCheckState.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMRecipientCheckState> {
    // A document whose schema belongs to another entity type still decodes through CDM.fromJson,
    // but it is then rejected as Unrecognised with both schemas recorded.
    return CDM.fromJson(json).flatMap { value: CDMTypedEntity ->
        (value as? CDMRecipientCheckState)?.asCDMValue ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(value.schema, CDMRecipientCheckState.SCHEMA)
        )
    }
}

fun CDMRecipientCheckState.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMRecipientCheckState> {
    return json.tryGetSchema()
        .flatMap { persistedSchema: CDMSchema ->
            val schema = CDMRecipientCheckState.SCHEMA
            // If either version string does not parse, the result is null and the document is
            // rejected.
            val currentVersion = CDMVersion.parse(schema.version)
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            // Compares only the schema and class parts; the version is checked separately below.
            val isSameSchema = persistedSchema.schema == schema.schema
                    && persistedSchema.`class` == schema.`class`
            // Only schemas of the same kind and no newer major version can be read
            if (persistedVersion != null && currentVersion != null && isSameSchema
                && persistedVersion.major <= currentVersion.major
            ) {
                // Worked example: with a current version of 1.1, a stored 1.0 or 1.7 has major 1 ≤
                // 1 and passes, while 2.0 fails.
                Recognised(CDMRecipientCheckState.updateJson(json, persistedVersion))
            } else {
                // The original map is kept inside the unrecognised entity, so the caller can still
                // see the raw data.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
            }
        }
        .flatMap { compatibleJson: Map<String, Any?> ->
            compatibleJson.parseJsonCdmValue {
                // The lookup helpers come from the parseJsonCdmValue receiver. When an optional
                // key yields null, the ?.let leaves that field null instead of calling its parser.
                CDMRecipientCheckState(
                    state = CDMRecipientCheckWorkflowState.fromJson(tryLookupElement("state")),
                    refResponse = tryLookupOptionalElement("ref_Response")
                        ?.let { value -> CDMOwnedIdentifier.fromJson(value) },
                    refReview = tryLookupOptionalElement("ref_Review")
                        ?.let { value -> CDMOwnedIdentifier.fromJson(value) },
                    refConversation = tryLookupOptionalElement("ref_Conversation")
                        ?.let { value -> CDMOwnedIdentifier.fromJson(value) },
                    belongsTo = CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                    id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                    rev = tryLookupOptionalElement("_rev")
                        ?.let { value -> String.fromJson(value) },
                    lastModified = tryLookupOptionalObject("lastModified")
                        ?.let { value -> CDMAuditData.fromJson(value) },
                    originator = tryLookupOptionalObject("originator")
                        ?.let { value -> CDMAuditData.fromJson(value) },
                    documentState = tryLookupOptionalElement("documentState")
                        ?.let { value -> CDMDocumentState.fromJson(value) }
                )
            }
        }
}

/**
 * Returns the map unchanged for every version, so each accepted 1.x document is parsed exactly as
 * it was stored.
 */
internal fun CDMRecipientCheckState.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    return json
}
