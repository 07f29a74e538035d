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
    private val channels: List<CDMValue<CDMCIMapChannel>>? = channels
    
    fun getChannels(): List<CDMValue<CDMCIMapChannel>>? = this.channels
override val id: CDMRootIdentifier<CDMCIMap> = id

    override val schema: CDMSchemaFor<CDMCIMap> = SCHEMA

    // Equality covers every serialised field including schema, and the class check makes a
    // subclass instance never equal a CDMCIMap.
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

    // Must hash the same fields that equals compares. Null optionals contribute 0, so a null
    // channel list and an empty list hash differently.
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

    // Every key is always present; absent optional values are written as null rather than omitted.
    override fun toJson(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()
        // Recognised and unrecognised channels both serialise through toJson, so unrecognised
        // entries are written back rather than dropped. A null list writes an explicit null under
        // "channels".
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

    // Java serialisation stores the raw JSON text, so deserialisation goes back through the JSON
    // path.
    @Suppress("RedundantVisibilityModifier")
    override fun writeReplace(): Any = CDMSerialised(json = this.toJson().toRawJson().toRawString(), typeName = "CDMCIMap")

    companion object {
        private const val serialVersionUID: Long = 1L
        // Shared immutable empty list used when no channels are given, so a map built without them
        // serialises "channels" as [] rather than null.
        val DEFAULT_CHANNELS = listOf<CDMValue<CDMCIMapChannel>>()
        val SCHEMA = CDMSchemaFor<CDMCIMap>("Privario", "CI Map", "1.0")
    }
}
