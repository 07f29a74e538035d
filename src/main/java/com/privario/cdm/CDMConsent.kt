/*
 * Models a consent record owned by another identifiable entity, with an optional status on top of
 * the audit and document fields inherited from CDMOwnedEntity. toJson writes every field under the
 * names in Key, and equals and hashCode cover the same fields plus the schema. Java serialisation
 * goes through writeReplace, which stores the JSON as a raw string. copy keeps a
 * CDMClinicalDataUploadConsent as that subclass. fromJson decodes through the generic CDM decoder,
 * while fromJsonStrict checks the schema and builds a plain CDMConsent directly.
 */
package com.privario.cdm

open class CDMConsent(
    val status: CDMEnumValue<CDMConsentStatus>? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMConsent>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(
    belongsTo = belongsTo,
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState
) {
    /**
     * fromJsonStrict repeats these names as string literals, so a key renamed here must also be
     * renamed there, or written JSON will no longer parse.
     */
    object Key {
        const val STATUS = "status"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val BELONGS_TO = "belongsTo"
        const val SCHEMA = "schema"
    }

    override val schema: CDMSchemaFor<CDMConsent> = SCHEMA

    companion object {
        private const val serialVersionUID: Long = 1L

        /**
         * Version "1.3" has major 1, so fromJsonStrict accepts persisted "1.0" or "1.9" but
         * rejects "2.0".
         */
        val SCHEMA: CDMSchemaFor<CDMConsent> = CDMSchemaFor("Privario", "Consent", "1.3")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals a plain CDMConsent,
        // even when every field matches, which keeps equals symmetric.
        if (javaClass != other?.javaClass) return false

        other as CDMConsent

        if (status != other.status) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // This uses the same fields as equals, with each null counting as 0, so a field added to
        // one must be added to the other.
        var result = status?.hashCode() ?: 0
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
     * Absent optional fields are kept as entries with null values rather than left out of the map.
     */
    override fun toJson(): Map<String, Any?> = mapOf(
        Key.STATUS to status?.toJson(),
        Key.BELONGS_TO to belongsTo.toJson(),
        Key.ID to id.toJson(),
        Key.REV to rev,
        Key.LAST_MODIFIED to lastModified?.toJson(),
        Key.ORIGINATOR to originator?.toJson(),
        Key.DOCUMENT_STATE to documentState?.toJson(),
        Key.SCHEMA to schema.toJson()
    )

    /**
     * The serialised stream holds a CDMSerialised made from the raw JSON string and the tag
     * "CDMConsent" rather than this object's fields.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMConsent")
}

fun CDMConsent.copy(status: CDMEnumValue<CDMConsentStatus>? = this.status,
                    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
                    id: CDMRootIdentifier<CDMConsent> = this.id,
                    rev: String? = this.rev,
                    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
                    originator: CDMValue<CDMAuditData>? = this.originator,
                    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState): CDMConsent {
    // The smart cast picks the subclass's own copy, with the id converted through toCdmIdentifier,
    // so the result keeps that type. Any other subclass comes back as a plain CDMConsent.
    return when (this) {
        is CDMClinicalDataUploadConsent -> {
            copy(status, belongsTo, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
        }
        else -> {
            CDMConsent(status,
                    belongsTo,
                    id,
                    rev,
                    lastModified,
                    originator,
                    documentState)
        }
    }
}

fun CDMConsent.Companion.fromJson(json: JsonMap): CDMValue<CDMConsent> {
    // The safe cast also accepts subclasses such as CDMClinicalDataUploadConsent. Any other entity
    // type yields IncompatibleSchema against CDMConsent.SCHEMA.
    return CDM.fromJson(json).flatMap { cdm ->
        (cdm as? CDMConsent)?.asCDMValue
                ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(cdm.schema, CDMConsent.SCHEMA))
    }
}

fun CDMConsent.Companion.fromJsonStrict(json: JsonMap): CDMValue<CDMConsent> {
    return json.tryGetSchema()
            .flatMap { persistedSchema ->
                val schema = CDMConsent.SCHEMA
                val currentVersion = CDMVersion.parse(schema.version)
                val persistedVersion = CDMVersion.parse(persistedSchema.version)
                // Both the schema name and the class must match, so JSON persisted for a subclass
                // with another class name is rejected here.
                val isSameSchema = persistedSchema.schema == schema.schema &&
                        persistedSchema.`class` == schema.`class`
                // Only schemas of the same kind whose major version is not newer than ours can be read
                if (persistedVersion != null && currentVersion != null && isSameSchema &&
                        persistedVersion.major <= currentVersion.major) {
                    Recognised(CDMConsent.updateJson(json, persistedVersion))
                } else {
                    Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
                }
            }
            .flatMap { compatibleJson ->
                compatibleJson.parseJsonCdmValue { obj ->
                    CDMConsent(
                            status = obj.tryLookupOptionalElement("status")?.let(CDMConsentStatus.Companion::fromJson),
                            belongsTo = obj.tryLookupElement("belongsTo").let(CDMRootIdentifier.Companion::fromJson),
                            id = obj.tryLookupElement("_id").let(CDMRootIdentifier.Companion::fromJson),
                            rev = obj.tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                            lastModified = obj.tryLookupOptionalObject("lastModified")?.let(CDMAuditData.Companion::fromJson),
                            originator = obj.tryLookupOptionalObject("originator")?.let(CDMAuditData.Companion::fromJson),
                            documentState = obj.tryLookupOptionalElement("documentState")?.let(CDMDocumentState.Companion::fromJson)
                    )
                }
            }
}

/**
 * No migration is done yet: each accepted 1.x document is returned unchanged.
 */
fun CDMConsent.Companion.updateJson(json: JsonMap, fromSchemaVersion: CDMVersion): JsonMap {
    return json
}
