/*
 * Models an owned entity document that carries only the inherited ownership, identity, revision,
 * audit and state fields, plus a fixed schema. Equality, hashing and JSON output all use those
 * same fields. There are two ways to load one. fromJson goes through the generic CDM.fromJson and
 * rejects any other entity type. fromJsonStrict checks the schema itself, passes the map through
 * updateJson and then reads each field. copy builds a new instance with chosen fields replaced.
 */
package com.privario.cdm

open class CDMRecipientCheckConversation(
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMRecipientCheckConversation>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {
    /**
     * Every instance points at the companion's SCHEMA unless a subclass overrides it.
     */
    override val schema: CDMSchemaFor<CDMRecipientCheckConversation> = SCHEMA

    @Suppress("ReplaceCallWithBinaryOperator")
    override fun equals(other: Any?) = when {
        this === other -> true
        // Comparing runtime classes means a subclass instance never equals a base instance with
        // the same fields, and a null other gives false because null?.javaClass is null.
        javaClass != other?.javaClass -> false
        belongsTo != (other as CDMRecipientCheckConversation).belongsTo -> false
        id != other.id -> false
        rev != other.rev -> false
        lastModified != other.lastModified -> false
        originator != other.originator -> false
        documentState != other.documentState -> false
        schema != other.schema -> false
        else -> true
    }

    /**
     * Folds the same seven fields as equals, in the same order, with factor 31, and counts a null
     * optional field as 0, so equal objects get equal hashes.
     */
    override fun hashCode() = (31 * (31 * (31 * (31 * (31 * (31 * (0 + belongsTo.hashCode()) + id.hashCode()) + (rev?.hashCode() ?: 0)) + (lastModified?.hashCode() ?: 0)) + (originator?.hashCode() ?: 0)) + (documentState?.hashCode() ?: 0)) + schema.hashCode())

    /**
     * Absent optional fields stay in the map as null-valued entries rather than being dropped.
     */
    override fun toJson() = mapOf(
        Key.BELONGS_TO to belongsTo.toJson(),
        Key.ID to id.toJson(),
        Key.REV to (rev ?: null),
        Key.LAST_MODIFIED to lastModified?.toJson(),
        Key.ORIGINATOR to originator?.toJson(),
        Key.DOCUMENT_STATE to documentState?.toJson(),
        Key.SCHEMA to schema.toJson()
    )

    object Key {
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
    /**
     * The serialised form is the raw JSON text of toJson plus this class name.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMRecipientCheckConversation")
    companion object {
        private const val serialVersionUID: Long = 1L
        val SCHEMA = CDMSchemaFor<CDMRecipientCheckConversation>(
            schema = "Privario",
            `class` = "Recipient Check Conversation",
            version = "1.0"
        )
    }
}

/**
 * Returns a plain CDMRecipientCheckConversation even when called on a subclass, and schema is not
 * a parameter because the constructor always sets it from SCHEMA.
 */
fun CDMRecipientCheckConversation.copy(belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
                      id: CDMRootIdentifier<out CDMRecipientCheckConversation> = this.id,
                      rev: String? = this.rev,
                      lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
                      originator: CDMValue<out CDMAuditData>? = this.originator,
                      documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState) =  CDMRecipientCheckConversation(
        belongsTo = belongsTo,
        id = id,
        rev = rev,
        lastModified = lastModified,
        originator = originator,
        documentState = documentState)

fun CDMRecipientCheckConversation.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMRecipientCheckConversation> {
    // The generic parser decides the entity type, and this block runs only on a recognised result.
    // Any other entity type becomes Unrecognised, keeping the original json and an
    // IncompatibleSchema that compares its schema with SCHEMA.
    return CDM.fromJson(json).flatMap { cdmEntity ->
        when (cdmEntity) {
            is CDMRecipientCheckConversation -> cdmEntity.asCDMValue
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(
                    schema = cdmEntity.schema,
                    expectedCompatibleWith = SCHEMA
            ))
        }
    }
}

fun CDMRecipientCheckConversation.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMRecipientCheckConversation> {
    // Accepts only the same schema name and class and a persisted major version no higher than the
    // app's. With the app at 1.0, "1.0" passes, "2.0" fails, and any version CDMVersion.parse
    // returns null for also fails.
    fun CDMSchema.isCompatibleWithParser(): Boolean {
        val persistedSchema = this
        val appSchema = CDMRecipientCheckConversation.SCHEMA
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val appVersion = CDMVersion.parse(appSchema.version)
        return persistedSchema.schema == appSchema.schema &&
                persistedSchema.`class` == appSchema.`class` &&
                persistedVersion != null &&
                appVersion != null &&
                persistedVersion.major <= appVersion.major
    }

    // The first flatMap gates on the schema and migrates the map. The second builds the entity:
    // belongsTo and _id are read as required elements, while the other fields use optional lookups
    // and stay null when missing.
    return json
            .tryGetSchema()
            .flatMap { schema ->
                if (schema.isCompatibleWithParser()) {
                    // The !! cannot fail here because isCompatibleWithParser has already required
                    // a non-null parse of this version.
                    val updatedJson = updateJson(json, CDMVersion.parse(schema.version)!!)
                    Recognised(updatedJson)
                } else {
                    Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(
                            schema = schema,
                            expectedCompatibleWith = SCHEMA
                    ))
                }
            }.flatMap { updatedJson ->
                updatedJson.parseJsonCdmValue { json ->
                    CDMRecipientCheckConversation(
                            belongsTo = json.tryLookupElement(CDMRecipientCheckConversation.Key.BELONGS_TO).let { CDMRootIdentifier.fromJson(it) },
                            id = json.tryLookupElement(CDMRecipientCheckConversation.Key.ID).let { CDMRootIdentifier.fromJson(it) },
                            rev =json.tryLookupOptionalElement(CDMRecipientCheckConversation.Key.REV)?.let{String.fromJson(it)},
                            lastModified = json.tryLookupOptionalObject(CDMRecipientCheckConversation.Key.LAST_MODIFIED)?.let { CDMAuditData.fromJson(it) },
                            originator = json.tryLookupOptionalObject(CDMRecipientCheckConversation.Key.ORIGINATOR)?.let { CDMAuditData.fromJson(it) },
                            documentState = json.tryLookupOptionalElement(CDMRecipientCheckConversation.Key.DOCUMENT_STATE)?.let { CDMDocumentState.fromJson(it) }
                    )
                }
            }
}

/**
 * Has no version branches, so it returns json unchanged for every fromSchemaVersion.
 */
fun CDMRecipientCheckConversation.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> = when {
    else -> json
}
