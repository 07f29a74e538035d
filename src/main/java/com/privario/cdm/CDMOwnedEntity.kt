/*
 * CDMOwnedEntity is an identifiable entity that also records, in belongsTo, the root identifier of
 * the entity that owns it. Equality, hashing and toJson all cover belongsTo, id, rev, the two
 * audit values, documentState and the schema. writeReplace serialises through the JSON text. The
 * companion extensions decode either through the generic CDM decoder (fromJson) or through a
 * strict path that checks the schema and version, passes the map through updateJson, and then
 * reads each field.
 */
package com.privario.cdm

/**
 * belongsTo and id are required. The other fields default to null, and the superclass receives
 * them.
 */
open class CDMOwnedEntity(
    val belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
    override val id: CDMRootIdentifier<CDMOwnedEntity>,
    rev: String? = null,
    lastModified: CDMValue<CDMAuditData>? = null,
    originator: CDMValue<CDMAuditData>? = null,
    documentState: CDMEnumValue<CDMDocumentState>? = null
) : CDMIdentifiableEntity(
    id = id,
    rev = rev,
    lastModified = lastModified,
    originator = originator,
    documentState = documentState
) {

    override val schema: CDMSchemaFor<CDMOwnedEntity> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMOwnedEntity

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
        // belongsTo can never be null, so the hash starts from it directly. Each nullable field
        // adds 0 when it is absent.
        var result = belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    /**
     * mapOf keeps keys whose value is null, so an entity without a rev still gets a "_rev" entry
     * set to null.
     */
    override fun toJson(): Map<String, Any?> =
        mapOf(
            Key.BELONGS_TO to belongsTo.toJson(),
            Key.ID to id.toJson(),
            Key.REV to rev,
            Key.LAST_MODIFIED to lastModified?.toJson(),
            Key.ORIGINATOR to originator?.toJson(),
            Key.DOCUMENT_STATE to documentState?.toJson(),
            Key.SCHEMA to schema.toJson()
        )

    override fun writeReplace(): Any =
        CDMSerialised(toJson().toRawJson().toRawString(), "CDMOwnedEntity")

    /**
     * fromJsonStrict repeats these key strings as literals, so renaming a constant here does not
     * change what it parses.
     */
    object Key {
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }

    companion object {

        private const val serialVersionUID = 1L

        /**
         * The version is 1.1, so stored maps with major version 1 pass the strict check and maps
         * with a higher major version fail it.
         */
        val SCHEMA = CDMSchemaFor<CDMOwnedEntity>(
            "Privario",
            "Owned Entity",
            "1.1"
        )
    }
}

/**
 * Unlike the strict path, this accepts whatever the generic decoder returns and only checks that
 * the result is a CDMOwnedEntity.
 */
public fun CDMOwnedEntity.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMOwnedEntity> =
    CDM.fromJson(json).flatMap { identifiable ->
        (identifiable as? CDMOwnedEntity)?.asCDMValue
            ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(identifiable.schema, SCHEMA)
            )
    }

public fun CDMOwnedEntity.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMOwnedEntity> =
    json.tryGetSchema()
        .flatMap { persistedSchema ->
            val currentSchema = SCHEMA
            val persistedVersion = CDMVersion.parse(persistedSchema.version)
            val currentVersion = CDMVersion.parse(currentSchema.version)
            // The map is rejected if the schema name or class differs, if either version cannot be
            // parsed, or if the stored major version is newer than the supported one.
            val incompatible = !(persistedSchema.schema == currentSchema.schema &&
                    persistedSchema.`class` == currentSchema.`class`) ||
                persistedVersion == null ||
                currentVersion == null ||
                persistedVersion.major > currentVersion.major

            if (incompatible) {
                Unrecognised(
                    CDMUnrecognisedEntity(json),
                    IncompatibleSchema(persistedSchema, currentSchema)
                )
            } else {
                // The else branch is reached only when persistedVersion is non-null, and
                // updateJson currently returns the map unchanged.
                Recognised(updateJson(json, persistedVersion))
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // belongsTo and _id are looked up as required elements. The other keys are
                // optional, so a missing key leaves that field null.
                CDMOwnedEntity(
                    belongsTo = tryLookupElement("belongsTo").let { CDMRootIdentifier.fromJson(it) },
                    id = tryLookupElement("_id").let { CDMRootIdentifier.fromJson(it) },
                    rev = tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                    lastModified = tryLookupOptionalObject("lastModified")?.let { CDMAuditData.fromJson(it) },
                    originator = tryLookupOptionalObject("originator")?.let { CDMAuditData.fromJson(it) },
                    documentState = tryLookupOptionalElement("documentState")?.let { CDMDocumentState.fromJson(it) },
                )
            }
        }

/**
 * Returns the map unchanged for every accepted version.
 */
public fun CDMOwnedEntity.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> =
    json
