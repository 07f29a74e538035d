package com.privario.cdm

/**
 * A CDM object that captures the results of a questionnaire.
 *
 * @constructor Construct a new [CDMQuestionnaireResponse].
 *
 * @param refQuestionnaire The questionnaire that was completed.
 * @param belongsTo The identifier of the entity this response belongs to.
 * @param id The identifier for this [CDMQuestionnaireResponse].
 * @param rev The revision identifier for this [CDMQuestionnaireResponse].
 * @param lastModified The audit data describing the most recent modification.
 * @param originator The audit data describing the source of the [CDMQuestionnaireResponse] object.
 * @param documentState The state of this document.
 *
 * @property [refQuestionnaire] The questionnaire that was completed.
 * @property [id] The identifier for this [CDMQuestionnaireResponse].
 * @property [schema] A reference to the schema specification for this [CDMQuestionnaireResponse].
 */
open class CDMQuestionnaireResponse(
    val refQuestionnaire: CDMOwnedIdentifier<CDMQuestionnaire>? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMQuestionnaireResponse>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(
    belongsTo,
    id,
    rev,
    lastModified,
    originator,
    documentState
) {
    override val schema: CDMSchemaFor<CDMQuestionnaireResponse> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact runtime classes keeps equality symmetric across subclasses of this open
        // class.
        if (javaClass != other?.javaClass) return false

        other as CDMQuestionnaireResponse

        if (refQuestionnaire != other.refQuestionnaire) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        // Schema takes part in equality, so two objects with identical fields but different
        // schemas are not equal.
        if (schema != other.schema) return false

        return true
    }

    /**
     * This combines the same fields as equals, in the same order, so equal objects always produce
     * equal hash codes.
     */
    override fun hashCode(): Int {
        // A null field contributes 0 to the hash instead of throwing.
        var result = refQuestionnaire?.hashCode() ?: 0
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): CDMRawJsonObject {
        // Null fields are stored as null values, so every key appears in the JSON even when it has
        // no value.
        val map = mutableMapOf<String, Any?>()
        map[Key.REF_QUESTIONNAIRE] = refQuestionnaire?.toJson()
        map[Key.BELONGS_TO] = belongsTo.toJson()
        map[Key.ID] = id.toJson()
        map[Key.REV] = rev
        map[Key.LAST_MODIFIED] = lastModified?.toJson()
        map[Key.ORIGINATOR] = originator?.toJson()
        map[Key.DOCUMENT_STATE] = documentState?.toJson()
        // Writing the schema lets fromJsonStrict check the version when the object is read back.
        map[Key.SCHEMA] = schema.toJson()
        return map
    }

    /**
     * Java serialisation writes this object as its raw JSON string tagged with its type name
     * instead of its fields, so the serialised form follows the JSON layout.
     */
    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMQuestionnaireResponse")

    companion object {
        private const val serialVersionUID = 1L

        /**
         * A specification defining the format of a [CDMQuestionnaireResponse] JSON object.
         */
        val SCHEMA = CDMSchemaFor<CDMQuestionnaireResponse>(
            "Privario",
            "Questionnaire Response",
            "1.0"
        )
    }

    /**
     * The logical keys used to identify properties of the object in its JSON representation.
     */
    object Key {
        /**
         * These strings are the JSON field names, so changing one breaks reading of documents that
         * were already stored.
         */
        const val REF_QUESTIONNAIRE = "ref_Questionnaire"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
}

/**
 * Returns the map unchanged for every source version, so migration currently has no transformation
 * to apply.
 */
fun CDMQuestionnaireResponse.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> = json

/**
 * Parses through the generic CDM entry point; any entity of another type is reported as
 * Unrecognised with both schemas rather than failing.
 */
fun CDMQuestionnaireResponse.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMQuestionnaireResponse> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMQuestionnaireResponse)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(entity.schema, CDMQuestionnaireResponse.SCHEMA)
            )
    }

/**
 * Accepts only a map whose schema name and class match exactly and whose major version is not
 * newer than the current one.
 */
fun CDMQuestionnaireResponse.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMQuestionnaireResponse> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val schema = CDMQuestionnaireResponse.SCHEMA
        val currentVersion = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        // Both schema and class must match; a matching version alone is not enough.
        val isSameType = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
        // Older or same major versions can be migrated; newer ones are unknown
        if (persistedVersion != null && currentVersion != null && isSameType &&
            persistedVersion.major <= currentVersion.major
        ) {
            // Any minor or patch difference within an older or equal major passes here and goes
            // through updateJson.
            Recognised(updateJson(json, persistedVersion))
        } else {
            // An unparseable version on either side also ends here, since a null version fails the
            // check.
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Only belongsTo and _id are required lookups; every other field is optional and stays
            // null when absent.
            CDMQuestionnaireResponse(
                tryLookupOptionalElement("ref_Questionnaire")?.let { CDMOwnedIdentifier.fromJson(it) },
                CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }

/**
 * Mirrors a data-class copy, since the constructor here is not a data class; each argument
 * defaults to the current value.
 */
fun CDMQuestionnaireResponse.copy(
    refQuestionnaire: CDMOwnedIdentifier<out CDMQuestionnaire>? = this.refQuestionnaire,
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<out CDMQuestionnaireResponse> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
    originator: CDMValue<out CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState
): CDMQuestionnaireResponse = CDMQuestionnaireResponse(
    refQuestionnaire,
    belongsTo,
    id,
    rev,
    lastModified,
    originator,
    documentState
)
