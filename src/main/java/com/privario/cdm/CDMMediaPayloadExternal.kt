/*
 * Extends the media payload with an optional URI and an optional expiry time, both defaulting to
 * null. Equality, hashing and JSON output cover the two fields plus the schema. Null fields still
 * appear in the JSON map as null values, and serialisation goes through CDMSerialised as in the
 * parent.
 */
package com.privario.cdm

open class CDMMediaPayloadExternal(
    val uri: CDMURIString? = null,
    val uriExpiry: CDMDateTime? = null
): CDMMediaPayload() {

    companion object {
        private const val serialVersionUID = 1L

        val SCHEMA = CDMSchemaFor<CDMMediaPayloadExternal>("Privario", "Media Payload.External", "1.0")
    }

    override val schema: CDMSchemaFor<CDMMediaPayloadExternal>
        get() = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CDMMediaPayloadExternal
        if (uri != other.uri) return false
        if (uriExpiry != other.uriExpiry) return false
        if (schema != other.schema) return false

        return true
    }

    /**
     * Fields are folded in the same order that equals compares them, starting from 0, and a null
     * field adds 0. So two payloads with no URI and no expiry hash by schema alone.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (uri?.hashCode() ?: 0)
        result = 31 * result + (uriExpiry?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    object Key {
        const val SCHEMA = "schema"
        const val URI = "uri"
        const val URI_EXPIRY = "uriExpiry"
    }

    override fun toJson(): Json {
        val map = LinkedHashMap<String, Any?>()
        map[Key.URI] = uri?.toJson()
        map[Key.URI_EXPIRY] = uriExpiry?.toJson()
        map[Key.SCHEMA] = schema.toJson()
        return map
    }

    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMMediaPayloadExternal")
}
