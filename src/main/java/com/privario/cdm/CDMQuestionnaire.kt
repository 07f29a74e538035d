/*
 * Models a questionnaire entity as a value whose fields live in the parent class, compared and
 * hashed field by field and written to a JSON map under fixed keys. Java serialisation reuses that
 * map, storing its raw JSON text. The companion extensions read it back in one of two ways.
 * fromJson accepts whatever the generic CDM parser yields if it is a questionnaire. fromJsonStrict
 * first checks the stored schema against SCHEMA, passes the JSON through updateJson, then reads
 * each key itself.
 */
package com.privario.cdm

/**
 * Every constructor argument goes straight to CDMQuestionnaireItems; only id is redeclared,
 * narrowed to a questionnaire identifier.
 */
open class CDMQuestionnaire(
    refItems: List<CDMOwnedIdentifier<CDMQuestionnaireElement>>? = null,
    name: CDMValue<CDMString>? = null,
    refNameMedia: CDMOwnedIdentifier<CDMMedia>? = null,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMQuestionnaire>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMQuestionnaireItems(refItems, name, refNameMedia, belongsTo, id, rev, lastModified, originator, documentState) {
    /**
     * Every instance reports SCHEMA whatever schema its source JSON carried, so a parsed older
     * document is written back under the current version.
     */
    override val schema: CDMSchemaFor<CDMQuestionnaire> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps equality symmetric for this open class: a subclass
        // instance never equals a plain CDMQuestionnaire.
        if (other?.javaClass != javaClass) return false
        other as CDMQuestionnaire
        if (refItems != other.refItems) return false
        if (name != other.name) return false
        if (refNameMedia != other.refNameMedia) return false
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
        // Covers the same fields as equals, so equal objects hash alike; a null optional field
        // contributes 0.
        var result = refItems?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (refNameMedia?.hashCode() ?: 0)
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
     * Absent optional fields still appear, mapped to null, and the key strings match those
     * fromJsonStrict looks up.
     */
    override fun toJson(): Map<String, Any?> = mapOf(
        Key.REF_ITEMS to refItems?.map { it.toJson() },
        CDMQuestionnaire.Key.NAME to name?.toJson(),
        CDMQuestionnaire.Key.REF_NAME_MEDIA to refNameMedia?.toJson(),
        CDMQuestionnaire.Key.BELONGS_TO to belongsTo.toJson(),
        CDMQuestionnaire.Key.ID to id.toJson(),
        CDMQuestionnaire.Key.REV to rev,
        CDMQuestionnaire.Key.LAST_MODIFIED to lastModified?.toJson(),
        CDMQuestionnaire.Key.ORIGINATOR to originator?.toJson(),
        CDMQuestionnaire.Key.DOCUMENT_STATE to documentState?.toJson(),
        CDMQuestionnaire.Key.SCHEMA to schema.toJson()
    )

    override fun writeReplace(): Any {
        // Java serialisation stores the JSON text and class name in place of this object's fields.
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMQuestionnaire")
    }

    /**
     * fromJsonStrict repeats these strings as literals, so a rename here must be made there too.
     */
    object Key {
        const val REF_ITEMS = "ref_Items"
        const val NAME = "name"
        const val REF_NAME_MEDIA = "ref_NameMedia"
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
         * fromJsonStrict parses this version as the current one; its major part caps the accepted
         * stored major.
         */
        val SCHEMA =
            CDMSchemaFor<CDMQuestionnaire>("Privario", "Questionnaire Element.Items.Root", "1.0")

        private const val serialVersionUID: Long = 1
    }
}

/**
 * Returns a copy of this [CDMQuestionnaire] with the given properties replaced.
 */
fun CDMQuestionnaire.copy(
    refItems: List<CDMOwnedIdentifier<CDMQuestionnaireElement>>? = this.refItems,
    name: CDMValue<CDMString>? = this.name,
    refNameMedia: CDMOwnedIdentifier<CDMMedia>? = this.refNameMedia,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMQuestionnaire> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMQuestionnaire =
    CDMQuestionnaire(
        refItems,
        name,
        refNameMedia,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )

// #JSONConversion
/**
 * Recognises and translates the provided [json] object into a [CDMQuestionnaire].
 */
fun CDMQuestionnaire.Companion.fromJson(json: CDMRawJsonObject): CDMValue<CDMQuestionnaire> =
    CDM.fromJson(json).flatMap { entity ->
        (entity as? CDMQuestionnaire)?.asCDMValue ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(entity.schema, SCHEMA)
        )
    }

/**
 * Recognises and translates the provided [json] object into a [CDMQuestionnaire] or an invalid entity type.
 */
fun CDMQuestionnaire.Companion.fromJsonStrict(json: CDMRawJsonObject): CDMValue<CDMQuestionnaire> =
    json.tryGetSchema().flatMap { persistedSchema ->
        val currentSchema = SCHEMA

        // parse returns a nullable version, and a null from either side makes the document
        // unrecognised below.
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val currentVersion = CDMVersion.parse(currentSchema.version)

        // Names must match exactly, but only major numbers are compared: against a current 1.0, a
        // stored 0.4 or 1.7 passes and 2.0 fails.
        val isCompatibleVersion = persistedVersion != null && currentVersion != null &&
            persistedSchema.schema == currentSchema.schema &&
            persistedSchema.`class` == currentSchema.`class` &&
            persistedVersion.major <= currentVersion.major

        if (isCompatibleVersion) {
            // The !! cannot fail, as isCompatibleVersion holds only with a non-null
            // persistedVersion; updateJson as shown returns the JSON unchanged.
            Recognised(updateJson(json, persistedVersion!!))
        } else {
            // Keeps the original JSON with both schemas so the caller can see why it was refused.
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, currentSchema)
            )
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // belongsTo and _id use the plain lookup because they are non-null parameters; every
            // other field uses an optional lookup whose null leaves it null. Schema is not read,
            // as the class supplies its own.
            CDMQuestionnaire(
                refItems = tryLookupOptionalElementArray("ref_Items")
                    ?.map { refItem -> CDMOwnedIdentifier.fromJson(refItem) },
                name = tryLookupOptionalObject("name")?.let { CDMString.fromJson(it) },
                refNameMedia = tryLookupOptionalElement("ref_NameMedia")
                    ?.let { CDMOwnedIdentifier.fromJson(it) },
                belongsTo = CDMRootIdentifier.fromJson(tryLookupElement("belongsTo")),
                id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) }
            )
        }
    }

/**
 * Updates the specified [json] object to a supported version.
 */
fun CDMQuestionnaire.Companion.updateJson(json: CDMRawJsonObject, fromSchemaVersion: CDMVersion): CDMRawJsonObject =
    json
