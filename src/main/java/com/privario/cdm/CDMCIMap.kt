/*
 * The CI map is an owned entity holding a list of map channels, along with its JSON encoding,
 * serialization substitute, value equality, two decoders and copy. fromJson downcasts the generic
 * CDM decoder's result. fromJsonStrict checks schema name, class and major version, runs
 * updateJson, then reads each key. toJson uses the names in Key, but the strict decoder spells
 * them as literals, so renaming a key means changing both places.
 */
package com.privario.cdm

open class CDMCIMap
@Suppress("LeakingThis", "OverridingDeprecatedMember")
constructor(          channels: List<CDMValue<CDMCIMapChannel>>? = DEFAULT_CHANNELS,
                      belongsTo: CDMRootIdentifier<CDMIdentifiableEntity>,
                     id: CDMRootIdentifier<CDMCIMap>,
             rev: String? = null,
             lastModified: CDMValue<CDMAuditData>? = null,
             originator: CDMValue<CDMAuditData>? = null,
             documentState: CDMEnumValue<CDMDocumentState>? = null) : CDMOwnedEntity(belongsTo, id, rev, lastModified, originator, documentState) {
    object Key {
        const val CHANNELS = "channels"
        const val BELONGS_TO = "belongsTo"
        const val ID = "_id"
        const val REV = "_rev"
        const val LAST_MODIFIED = "lastModified"
        const val ORIGINATOR = "originator"
        const val DOCUMENT_STATE = "documentState"
        const val SCHEMA = "schema"
    }
    // Held privately and exposed through getChannels, which copy reads for its default.
    private val channels: List<CDMValue<CDMCIMapChannel>>? = channels
    
    fun getChannels(): List<CDMValue<CDMCIMapChannel>>? = this.channels
override val id: CDMRootIdentifier<CDMCIMap> = id

    override val schema: CDMSchemaFor<CDMCIMap> = SCHEMA

    // Equality needs the exact same runtime class, so a subclass instance never equals a plain
    // CDMCIMap even with identical fields. Every stored field plus schema is then compared.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CDMCIMap
        if (channels != other.channels) return false
        if (belongsTo != other.belongsTo) return false
        if (id != other.id) return false
        if (rev != other.rev) return false
        if (lastModified != other.lastModified) return false
        if (originator != other.originator) return false
        if (documentState != other.documentState) return false
        if (schema != other.schema) return false

        return true
    }

    // Hashes the same fields as equals, starting from 0 and multiplying by 31 at each step. A null
    // optional adds 0 but still scales the earlier terms.
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (channels?.hashCode() ?: 0)
        result = 31 * result + belongsTo.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (rev?.hashCode() ?: 0)
        result = 31 * result + (lastModified?.hashCode() ?: 0)
        result = 31 * result + (originator?.hashCode() ?: 0)
        result = 31 * result + (documentState?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    // Every key is written even when its value is null, so absent optionals appear as explicit
    // nulls, and the default empty channel list becomes an empty array.
    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()
        json.put(Key.CHANNELS, channels?.map { channels -> channels.toJson() })
        json.put(Key.BELONGS_TO, belongsTo.toJson())
        json.put(Key.ID, id.toJson())
        json.put(Key.REV, rev)
        json.put(Key.LAST_MODIFIED, lastModified?.toJson())
        json.put(Key.ORIGINATOR, originator?.toJson())
        json.put(Key.DOCUMENT_STATE, documentState?.toJson())
        json.put(Key.SCHEMA, schema.toJson())
        return json
    }

    // Serialization stores the raw JSON text of toJson under the type name instead of the object's
    // fields.
    @Suppress("RedundantVisibilityModifier")
    override fun writeReplace(): Any = CDMSerialised(json = this.toJson().toRawJson().toRawString(), typeName = "CDMCIMap")

    companion object {
        private const val serialVersionUID: Long = 1L
        val DEFAULT_CHANNELS = listOf<CDMValue<CDMCIMapChannel>>()
        // fromJsonStrict accepts documents whose schema and class equal these and whose major
        // version is no higher than 1.0's.
        val SCHEMA = CDMSchemaFor<CDMCIMap>("Privario", "CI Map", "1.0")
    }
}

fun CDMCIMap.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMCIMap> =
    CDM.fromJson(json).flatMap {
        (it as? CDMCIMap)?.asCDMValue ?: Unrecognised(
            CDMUnrecognisedEntity(
                json
            ), IncompatibleSchema(it.schema, CDMCIMap.SCHEMA)
        )
    }

/**
 * A stored document without a channels key decodes to null channels, not DEFAULT_CHANNELS, because
 * the lookup result is passed explicitly. Null array entries become Recognised(null), keeping
 * positions.
 */
fun CDMCIMap.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMCIMap> =
    json.tryGetSchema().flatMap { persistedSchema: CDMSchema ->
        val expectedSchema = CDMCIMap.SCHEMA
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        val expectedVersion = CDMVersion.parse(expectedSchema.version)

        // For example, a stored version with major 2 is rejected against 1.0.
        val compatible: Boolean =
            persistedSchema.schema == expectedSchema.schema &&
                    persistedSchema.`class` == expectedSchema.`class` &&
                    persistedVersion != null && expectedVersion != null &&
                    persistedVersion.major <= expectedVersion.major

        if (compatible) {
            // compatible is true only when persistedVersion is non-null, so the non-null assertion
            // holds.
            Recognised(CDMCIMap.updateJson(json, fromSchemaVersion = persistedVersion!!))
        } else {
            Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(persistedSchema, expectedSchema)
            )
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue { json: Map<String, Any?> ->
            CDMCIMap(
                channels = json.tryLookupOptionalObjectArray("channels")
                    ?.map { it?.let { CDMCIMapChannel.fromJson(it) } ?: Recognised(null) },
                belongsTo = CDMRootIdentifier.fromJson(json.tryLookupElement("belongsTo")),
                id = CDMRootIdentifier.fromJson(json.tryLookupElement("_id")),
                rev = json.tryLookupOptionalElement("_rev")?.let { String.fromJson(it) },
                lastModified = json.tryLookupOptionalObject("lastModified")?.let {
                    CDMAuditData.fromJson(it)
                },
                originator = json.tryLookupOptionalObject("originator")?.let {
                    CDMAuditData.fromJson(it)
                },
                documentState = json.tryLookupOptionalElement("documentState")?.let {
                    CDMDocumentState.fromJson(it)
                }
            )
        }
    }

/**
 * Update patterns for migrating a [CDMCIMap] to a later schema version
 *
 * The default implementation performs a no-op.
 */
fun CDMCIMap.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> =
    json

/**
 * Arguments reach the constructor by position. lastModified and originator share a type, so
 * reordering the constructor's parameters would still compile but silently swap them.
 */
fun CDMCIMap.copy(
    channels: List<CDMValue<CDMCIMapChannel>>? = this.getChannels(),
    belongsTo: CDMRootIdentifier<out CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMCIMap> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState
): CDMCIMap =
    CDMCIMap(
        channels,
        belongsTo,
        id,
        rev,
        lastModified,
        originator,
        documentState
    )
